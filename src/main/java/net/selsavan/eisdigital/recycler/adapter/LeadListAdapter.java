/*
 * Fills each lead row from a LeadDetailDTO and reports the bound position to an optional load-more
 * handler before it binds anything. A tap on the row or its inner follow-up layout opens the lead
 * detail screen with the same DTO. The list is held by reference and must be non-null.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.Lead.LeadDetailDTO;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Rows of the lead list (LeadListActivity, TodaysLeadListActivity). The row uses the lead
 * follow-up row layout: date badge tinted with the lead status colour, name, mobile, courses,
 * assigned user and follow-up count. A tap opens the lead's details.
 */
public class LeadListAdapter extends RecyclerView.Adapter<LeadListAdapter.LeadVH> {

    List<LeadDetailDTO> leadDetailDTOS;
    Context context;
    MyRecyclerPositionHandler myRecyclerPositionHandler;

    public LeadListAdapter(List<LeadDetailDTO> leadDetailDTOS, Context context) {
        this.leadDetailDTOS = leadDetailDTOS;
        this.context = context;
    }

    @Override
    public LeadVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.followup_list_row_layout_lead, parent, false);
        return new LeadVH(v);
    }

    @Override
    public void onBindViewHolder(final LeadVH holder, int position) {
        // Reports before the row is bound, with the position and the current count, so the handler
        // can ask for more rows.
        if (myRecyclerPositionHandler != null) {
            myRecyclerPositionHandler.newRowAdded(position, getItemCount());
        }
        final LeadDetailDTO dto = leadDetailDTOS.get(position);

        // Converted leads and leads without a colour keep the plain "new" badge.
        Drawable badge;
        // A colour-tinted badge is used only for a lead with no converted id and a non-empty
        // colour string.
        if (dto.getConvertedId() == null && StringUtility.isNotEmpty(dto.getColor())) {
            // mutate gives this row its own drawable state, so the colour filter does not tint
            // other uses of status_default.
            badge = context.getResources().getDrawable(R.drawable.status_default).mutate();
            try {
                // MULTIPLY tints the badge by the lead's colour; Color.parseColor throws
                // IllegalArgumentException for a string it cannot read, and the catch shows the
                // plain badge instead.
                badge.setColorFilter(new PorterDuffColorFilter(Color.parseColor(dto.getColor()), PorterDuff.Mode.MULTIPLY));
            } catch (IllegalArgumentException e) {
                badge = context.getResources().getDrawable(R.drawable.status_new);
            }
        } else {
            badge = context.getResources().getDrawable(R.drawable.status_new);
        }
        holder.layoutDayMonth.setBackground(badge);

        // Both texts are cleared first, so a recycled row shows no old date when this lead's date
        // is null or malformed.
        holder.textViewDay.setText("");
        holder.textViewMonth.setText("");
        if (dto.getDate() != null) {
            // "dd/MM/yyyy": day in the badge, month name below it.
            String[] dateSplit = dto.getDate().split("/");
            // At least two parts are needed: "07/03/2024" sets the day to "07" and passes 3 - 1 =
            // 2 to DateUtility.theMonth.
            if (dateSplit.length >= 2) {
                holder.textViewDay.setText(dateSplit[0]);
                try {
                    holder.textViewMonth.setText(DateUtility.theMonth(Integer.parseInt(dateSplit[1].trim()) - 1));
                } catch (Exception e) {
                    // If the month part is not a number, the raw text is shown as it is.
                    holder.textViewMonth.setText(dateSplit[1]);
                }
            }
        }

        holder.tvName.setText(dto.getName());
        holder.tvMobileNo.setText(StringUtility.isNotEmpty(dto.getMobile()) ? dto.getMobile() : "N/A");
        // Joins status and interests with " | ": status "Hot" and interests "A<br/>B" give "Hot |
        // A, B"; with neither, "N/A" is shown.
        StringBuilder desc = new StringBuilder();
        if (StringUtility.isNotEmpty(dto.getLeadStatus())) {
            desc.append(dto.getLeadStatus());
        }
        if (StringUtility.isNotEmpty(dto.getInterestedIn())) {
            if (desc.length() > 0) desc.append(" | ");
            desc.append(dto.getInterestedIn().replace("<br/>", ", "));
        }
        holder.tvFollowup.setText(desc.length() > 0 ? desc.toString() : "N/A");
        ((TextView) holder.itemView.findViewById(R.id.tvLabelByUser)).setText(R.string.txt_assigned_to);
        holder.tvByUser.setText(StringUtility.isNotEmpty(dto.getAssignedTo()) ? dto.getAssignedTo() : "N/A");
        // A null follow-up count shows "0".
        holder.tvTotalFollowups.setText(dto.getTotalFollowups() != null ? dto.getTotalFollowups().toString() : "0");

        // The row layout's three-dot button and its label are hidden, so lead rows have no menu
        // action.
        holder.ibThreeDots.setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.tvLabelThreeDots).setVisibility(View.GONE);
        View.OnClickListener openDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openLeadDetailActivity(dto, context);
            }
        };
        // The same listener goes on the whole row and on the inner follow-up layout, so a tap on
        // either opens the detail screen.
        holder.itemView.setOnClickListener(openDetail);
        holder.layourFollowupFV.setOnClickListener(openDetail);
    }

    @Override
    public int getItemCount() {
        // Has no null check, so the constructor's list must be non-null.
        return leadDetailDTOS.size();
    }

    public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
        this.myRecyclerPositionHandler = myRecyclerPositionHandler;
    }

    class LeadVH extends RecyclerView.ViewHolder {
        View layoutDayMonth;
        TextView textViewDay, textViewMonth, tvFollowup, tvName, tvMobileNo, tvByUser, tvTotalFollowups;
        LinearLayout layourFollowupFV;
        ImageButton ibThreeDots;

        public LeadVH(View itemView) {
            super(itemView);
            layoutDayMonth = itemView.findViewById(R.id.layoutDayMonth);
            textViewDay = itemView.findViewById(R.id.textViewDay);
            textViewMonth = itemView.findViewById(R.id.textViewMonth);
            tvFollowup = itemView.findViewById(R.id.tvFollowup);
            tvName = itemView.findViewById(R.id.tvName);
            tvMobileNo = itemView.findViewById(R.id.tvMobileNo);
            tvByUser = itemView.findViewById(R.id.tvByUser);
            tvTotalFollowups = itemView.findViewById(R.id.tvTotalFollowups);
            layourFollowupFV = itemView.findViewById(R.id.layourFollowupFV);
            ibThreeDots = itemView.findViewById(R.id.ibThreeDots);
        }
    }
}
