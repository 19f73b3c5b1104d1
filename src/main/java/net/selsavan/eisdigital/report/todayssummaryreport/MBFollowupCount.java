/*
 * Reuses AllBranchBranchReportActivity's dashboard fetch and branch list and replaces only its
 * title, failure text, row layout and row binding. Each row shows today's enquiry follow-up count
 * and lead follow-up count, each with its own tap area; the branch name is still set by the parent
 * adapter.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.view.View;
import android.widget.TextView;

import com.selsavan.mobile.domain.AdminDashboardDTO;

import java.util.Date;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;

/**
 * Today's enquiry and lead follow-up counts of every branch; a count opens that branch's follow-up list.
 */
public class MBFollowupCount extends AllBranchBranchReportActivity {

    @Override
    protected String getReportTitle() {
        return "Today's Follow-ups";
    }

    @Override
    protected String getFailMessage() {
        return "Failed to fetch follow-up counts.";
    }

    @Override
    protected int getRowLayout() {
        return R.layout.layout_mb_followup_count_row;
    }

    @Override
    protected void bindRow(View rowView, final AdminDashboardDTO dto) {
        TextView tvFollowupCount = rowView.findViewById(R.id.tvFollowupCount);
        TextView tvLeadFollowupCount = rowView.findViewById(R.id.tvLeadFollowupCount);
        tvFollowupCount.setText("" + dto.getFollowupCount());
        tvLeadFollowupCount.setText("" + dto.getTodaysLeadFollowupCount());
        rowView.findViewById(R.id.layoutFollowupCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current time is passed as the day, and only the institute id goes with it,
                // not the institute code.
                AppNavigator.todaysFollowup(context, new Date(), dto.getInstituteId());
            }
        });
        rowView.findViewById(R.id.layoutLeadFollowupCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.todaysLeadFollowupList(context, new Date(), dto.getInstituteId());
            }
        });
    }
}
