/*
 * Shows a list of SMSLog entries in a RecyclerView, one row each. onCreateViewHolder inflates the
 * row and caches its text views in SMSLogReportsVH; onBindViewHolder fills them from the entry,
 * masking message text that mentions an OTP and coloring the status cell by delivery result. When
 * a MyRecyclerPositionHandler is set, it hears of every bound position along with the item count.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.report.SMSLog;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class MessageLogAdapter extends  RecyclerView.Adapter <MessageLogAdapter.SMSLogReportsVH> {
    Context context;
    List<SMSLog> smsLogList;
    MyRecyclerPositionHandler myRecyclerPositionHandler;
    /**
     * The list reference is kept as given, so later changes by the caller show up once the adapter
     * is notified.
     */
    public MessageLogAdapter(Context context, List<SMSLog> smsLogList) {
        this.context = context;
        this.smsLogList = smsLogList;
    }

    @NonNull
    @Override
    public SMSLogReportsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_log_row, parent, false);
        return new SMSLogReportsVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SMSLogReportsVH holder, int position) {
        SMSLog smsLog = smsLogList.get(position);
        holder.tvMobileNo.setText( smsLog.getMobile());
        holder.tvDateTime.setText( DateUtility.dateToString(smsLog.getSendDate(), "dd/MM/yy hh:mm:ss a"));
        holder.tvShortCode.setText(smsLog.getSenderId());
        String msgTxt = smsLog.getSmsText();
        // Any text containing otp in any case, anywhere in the message, is passed through
        // ValidationUtil.maskOTP before display.
        if(StringUtility.isNotEmpty(msgTxt) && msgTxt.toLowerCase().contains("otp" )) {
            msgTxt = ValidationUtil.maskOTP(msgTxt);
        }

        holder.tvDesc.setText(msgTxt);
        holder.tvTXNRoute.setText(smsLog.getRoute());

        // Only DELIVERED, ignoring case, gets green; every other status text gets yellow.
        if(smsLog.getDeliveryStatus().equalsIgnoreCase("DELIVERED"))
        {
            holder.tvSMSStatus.setBackgroundColor(context.getResources().getColor(R.color.green));
        } else {
            holder.tvSMSStatus.setBackgroundColor(context.getResources().getColor(R.color.yellow));
        }

        holder.tvSMSStatus.setText(smsLog.getDeliveryStatus());

        // Runs on each bind, including rebinding when rows scroll back into view, so the handler
        // may see the same position more than once.
        if(myRecyclerPositionHandler!=null){
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return smsLogList.size();
    }

    public MyRecyclerPositionHandler getMyRecyclerPositionHandler() {
        return myRecyclerPositionHandler;
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    class SMSLogReportsVH extends RecyclerView.ViewHolder {

        TextView tvMobileNo, tvDateTime, tvShortCode, tvTXNRoute, tvDesc, tvSMSStatus;

        public SMSLogReportsVH(@NonNull View itemView) {
            super(itemView);
            tvMobileNo = itemView.findViewById(R.id.tvMobileNo);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvShortCode = itemView.findViewById(R.id.tvShortCode);
            tvTXNRoute = itemView.findViewById(R.id.tvTXNRoute);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvSMSStatus = itemView.findViewById(R.id.tvSMSStatus);
        }
    }
}
