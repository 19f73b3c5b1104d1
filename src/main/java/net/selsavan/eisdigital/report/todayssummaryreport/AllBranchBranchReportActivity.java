/*
 * Shows one row of today's figures per branch from the admin dashboard endpoint, and a tap on a
 * row opens that branch's daily business report. onCreate and each swipe refresh start
 * FetchBranchDataAsyncTask, which posts the request off the main thread and passes the raw
 * response to successTaskHandler on the main thread. successTaskHandler then shows a failure
 * dialog, a not-found view or a CustomAdapter list. The title, failure text, row layout and
 * bindRow are overridable hooks, and MBFollowupCount reuses the same fetch and list with its own
 * rows.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.mobile.domain.AdminDashboardDTO;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Today's figures of every branch side by side, from the same data as the admin dashboard; a row opens
 * that branch's daily business report. MBFollowupCount lists the same rows with other figures.
 */
public class AllBranchBranchReportActivity extends AppCompatActivity {

    /**
     * Built from the runtime class, so a subclass such as MBFollowupCount logs under its own name,
     * for example "EISDIG_MBFollowupCount".
     */
    protected final String LOG_TAG = "EISDIG_" + getClass().getSimpleName();
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    SwipeRefreshLayout swipeRefreshLayout;
    ListView listViewBranches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_report_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        setTitle(getReportTitle());
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        listViewBranches = findViewById(R.id.listViewBranches);
        swipeRefreshLayout = findViewById(R.id.branchReportSwipeLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        // The swipe spinner is stopped at once because the task's onPreExecute shows the loading
        // dialog instead; each pull starts a new task that rebuilds the whole list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                new FetchBranchDataAsyncTask().execute();
            }
        });
        // The first load runs as soon as the views and listeners are set up; nothing is shown
        // until it returns.
        new FetchBranchDataAsyncTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title, failure text and row layout are hooks that MBFollowupCount overrides, so the same
     * fetch and list can serve a different report.
     */
    protected String getReportTitle() {
        return "All Branch Report";
    }

    protected String getFailMessage() {
        return "Failed to fetch the branch report.";
    }

    protected int getRowLayout() {
        return R.layout.layout_all_branch_report_row;
    }

    /** Shows the branch's figures in its row and what a tap opens. */
    protected void bindRow(View rowView, final AdminDashboardDTO dto) {
        ((TextView) rowView.findViewById(R.id.tvEnquiry)).setText("" + dto.getTodaysEnquiry());
        ((TextView) rowView.findViewById(R.id.tvRegistration)).setText("" + dto.getTodaysRegistration());
        ((TextView) rowView.findViewById(R.id.tvFollowup)).setText("" + dto.getFollowupCount());
        ((TextView) rowView.findViewById(R.id.tvIncome)).setText("" + dto.getTodayIncome());
        ((TextView) rowView.findViewById(R.id.tvExpense)).setText("" + dto.getTodaysExpense());
        ((TextView) rowView.findViewById(R.id.tvExpectedIncome)).setText("" + dto.getTotalexpectedIncome());
        ((TextView) rowView.findViewById(R.id.tvLeads)).setText("" + dto.getTodaysLeadCount());
        ((TextView) rowView.findViewById(R.id.tvPDCs)).setText("" + dto.getTodaysPdcCount());
        // The whole row is the tap target, and it passes both the branch's institute id and its
        // code to the daily business report.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.dailyBusinessReport(context, dto.getInstituteId(), dto.getInstCode());
            }
        });
    }

    /**
     * Runs on the main thread from onPostExecute. An error response shows the failure text and
     * closes the screen when that dialog is dismissed, and the method returns before any parsing.
     * Otherwise the loading dialog is dismissed and the JSON array becomes one row per branch.
     */
    public void successTaskHandler(String response) {
        try {
            if (HttpUtil.hasError(response)) {
                customDialogWithMsg.showFailMessage(getFailMessage(), true);
                // This listener stays on the shared dialog until the next fetch's onPreExecute
                // removes it.
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                return;
            }
            customDialogWithMsg.dismiss();
            List<AdminDashboardDTO> branches = JsonUtil.jsonToList(response, AdminDashboardDTO.class);
            // A null parse result and an empty array are treated alike and show the "No branch
            // found." placeholder.
            if (branches == null || branches.isEmpty()) {
                CommonService.addRecordNotFoundView(context, listViewBranches, "No branch found.", "Record not available");
            } else {
                listViewBranches.setAdapter(new CustomAdapter(context, branches));
            }
        } catch (Exception e) {
            // A parse or binding failure is logged and shown with its message, and the screen
            // stays open.
            Log.e(LOG_TAG, "" + e);
            customDialogWithMsg.showDialogMessage("Unable to load data, try again.", e.getMessage(), true);
        }
    }

    /**
     * Holds the parsed list as given; the resource id -1 is unused because getView inflates the
     * row layout itself.
     */
    class CustomAdapter extends ArrayAdapter<AdminDashboardDTO> {
        private final Context context;
        private final List<AdminDashboardDTO> items;

        public CustomAdapter(Context context, List<AdminDashboardDTO> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout comes from getRowLayout, so a subclass's rows are inflated here without
            // overriding the adapter. A new row is built for each position.
            View rowView = LayoutInflater.from(context).inflate(getRowLayout(), parent, false);
            try {
                AdminDashboardDTO dto = items.get(position);
                ((TextView) rowView.findViewById(R.id.tvBranchName)).setText(dto.getBranchName());
                // The branch name is set here for every subclass, so bindRow fills only the
                // figures and tap handling. If anything throws, the error is logged and the partly
                // filled row is still returned.
                bindRow(rowView, dto);
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }
            return rowView;
        }
    }

    class FetchBranchDataAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // A finish-on-dismiss listener left by an earlier failed load is cleared first.
            // Otherwise dismissing the dialog after a later, successful refresh would close the
            // screen.
            customDialogWithMsg.dialog.setOnDismissListener(null);
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A POST with no parameters: the access token from preferences is the only per-user
            // input, and the returned body is handed on unparsed.
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/admin/getRestDataForDashboard", "post",
                    null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            successTaskHandler(response);
        }
    }
}
