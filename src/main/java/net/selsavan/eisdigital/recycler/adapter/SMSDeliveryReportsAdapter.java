/*
 * Binds each SMS send record to a row showing remaining balance, SMS consumed and sent counts,
 * send time, short code, route and message text, plus a delivered or waiting icon. The remark is
 * split into short code and message, and messages that mention an OTP pass through
 * ValidationUtil.maskOTP before display. An optional MyRecyclerPositionHandler is told about every
 * bind. Tapping a row opens the message log for that record through AppNavigator.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.report.SMSSendRequest;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class SMSDeliveryReportsAdapter extends RecyclerView.Adapter<SMSDeliveryReportsAdapter.SMSDeliveryReportsVH> {

    Context context;
    /**
     * Read by position in onBindViewHolder and sized by getItemCount. The adapter holds the
     * caller's own list object, so changes to it show only after the caller notifies the adapter.
     */
    List<SMSSendRequest> smsSendRequestList;
    /**
     * Optional. It stays null until setMyRecyclerPositionHandler is called, and while it is null
     * no bind callbacks are sent.
     */
    MyRecyclerPositionHandler myRecyclerPositionHandler;


    public SMSDeliveryReportsAdapter(Context context, List<SMSSendRequest> smsSendRequestList) {
        this.context = context;
        this.smsSendRequestList = smsSendRequestList;
    }

    @Override
    public SMSDeliveryReportsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sms_delivery_report_row, parent, false);
        return new SMSDeliveryReportsVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SMSDeliveryReportsVH holder, int position) {
        SMSSendRequest smsSendRequest = smsSendRequestList.get(position);
        // Clears the listener left by an earlier binding of this recycled view. A fresh listener
        // that captures this position's record is attached at the end of the method.
        holder.itemView.setOnClickListener(null);
        holder.tvBalance.getTextColors();
        holder.tvBalance.setText(smsSendRequest.getRemainingBalance().toString());
        holder.tvSMSConsumed.setText(smsSendRequest.getBalanceConsumed().toString());
        holder.tvSMSSent.setText(smsSendRequest.getTotalSend().toString());
        // Formatted once so the row text and the click title use the same string, with a 12-hour
        // clock and an AM/PM marker.
        final String dos = DateUtility.dateToString(smsSendRequest.getDos(), "dd/MM/yyyy hh:mm:ss a");
        holder.tvDateTime.setText(dos);
        String shortCodeTo = smsSendRequest.getRemark();

        // remark holds "<short code><br/><message text>"
        String[] shortCodeToSplitted = shortCodeTo.split("<br/>", 2);
        // With limit 2, only the first separator splits, so "AB<br/>x<br/>y" gives "AB" and
        // "x<br/>y". The remark needs at least one separator for index 1 to exist.
        holder.tvShortCode.setText(shortCodeToSplitted[0]);
        String msg = shortCodeToSplitted[1];
        // The OTP test ignores case, so "OTP", "Otp" and "otp" all trigger masking. An empty
        // message is shown unchanged.
        if(StringUtility.isNotEmpty(msg) && msg.toLowerCase().contains("otp")){
            msg = ValidationUtil.maskOTP(msg);
        }
        holder.tvDesc.setText(msg);

        holder.tvTXNRoute.setText(smsSendRequest.getRoute());


        // A true first-attempt delivery flag shows the delivered icon and false shows the waiting
        // icon, so exactly one of the two is visible.
        if (smsSendRequest.getDeliveryReportGenAttempt1()) {
            holder.imgSMSDelivered.setVisibility(View.VISIBLE);
            holder.imgSMSWaiting.setVisibility(View.GONE);

        } else {
            holder.imgSMSDelivered.setVisibility(View.GONE);
            holder.imgSMSWaiting.setVisibility(View.VISIBLE);
        }
        // Each text label copies the visibility just given to its icon, so label and icon appear
        // together.
        holder.itemView.findViewById(R.id.tvLabelSMSDelivered).setVisibility(holder.imgSMSDelivered.getVisibility());
        holder.itemView.findViewById(R.id.tvLabelSMSWaiting).setVisibility(holder.imgSMSWaiting.getVisibility());

        // A balance below 1, such as 0 or a negative value, is drawn red, and 1 or above is drawn
        // in matte gray. Both branches set the color, so a recycled row never keeps the previous
        // row's color.
        if (smsSendRequest.getRemainingBalance().intValue() < 1) {
            holder.tvBalance.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tvBalance.setTextColor(context.getResources().getColor(R.color.gray_matte));
        }

        // Sent on every bind, so the same position can be reported again when a row scrolls back
        // into view.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title passed to the message log is the send time prefixed with " at ".
                String title = " at " + dos;
                AppNavigator.openMessageLogActivity(context, smsSendRequest, title);
            }
        });
    }

    @Override
    public int getItemCount() {
        return smsSendRequestList.size();
    }

    public MyRecyclerPositionHandler getMyRecyclerPositionHandler() {
        return myRecyclerPositionHandler;
    }

    /**
     * Takes effect from the next bind. Rows already on screen are not reported until they are
     * bound again.
     */
    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    class SMSDeliveryReportsVH extends RecyclerView.ViewHolder {
        TextView tvBalance;
        TextView tvSMSConsumed;
        TextView tvSMSSent;
        TextView tvDateTime;
        TextView tvShortCode;
        TextView tvTXNRoute;
        TextView tvDesc;
        ImageView imgSMSWaiting;
        ImageView imgSMSDelivered;

        public SMSDeliveryReportsVH(@NonNull View itemView) {
            super(itemView);
            tvBalance = itemView.findViewById(R.id.tvBalance);
            tvSMSConsumed = itemView.findViewById(R.id.tvSMSConsumed);
            tvSMSSent = itemView.findViewById(R.id.tvSMSSent);
            tvBalance = itemView.findViewById(R.id.tvBalance);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvShortCode = itemView.findViewById(R.id.tvShortCode);
            tvTXNRoute = itemView.findViewById(R.id.tvTXNRoute);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            imgSMSWaiting = itemView.findViewById(R.id.imgSMSWaiting);
            imgSMSDelivered = itemView.findViewById(R.id.imgSMSDelivered);

        }
    }
}
