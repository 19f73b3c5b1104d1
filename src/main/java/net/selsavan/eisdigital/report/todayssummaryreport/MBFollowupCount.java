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

import java.util.Date;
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
 * Today's enquiry and lead follow-up counts of every branch; a count opens that branch's follow-up list.
 */
public class MBFollowupCount extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_MBFollowupCount";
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
        setTitle("Today's Follow-ups");
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        listViewBranches = findViewById(R.id.listViewBranches);
        swipeRefreshLayout = findViewById(R.id.branchReportSwipeLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                new FetchFollowupCountAsyncTask().execute();
            }
        });
        new FetchFollowupCountAsyncTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void successTaskHandler(String response) {
        try {
            if (HttpUtil.hasError(response)) {
                customDialogWithMsg.showFailMessage("Failed to fetch follow-up counts.", true);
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
            if (branches == null || branches.isEmpty()) {
                CommonService.addRecordNotFoundView(context, listViewBranches, "No branch found.", "Record not available");
            } else {
                listViewBranches.setAdapter(new CustomAdapter(context, branches));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            customDialogWithMsg.showDialogMessage("Unable to load data, try again.", e.getMessage(), true);
        }
    }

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
            View rowView = LayoutInflater.from(context).inflate(R.layout.layout_mb_followup_count_row, parent, false);
            try {
                final AdminDashboardDTO dto = items.get(position);
                TextView tvFollowupCount = rowView.findViewById(R.id.tvFollowupCount);
                TextView tvLeadFollowupCount = rowView.findViewById(R.id.tvLeadFollowupCount);
                ((TextView) rowView.findViewById(R.id.tvBranchName)).setText(dto.getBranchName());
                tvFollowupCount.setText("" + dto.getFollowupCount());
                tvLeadFollowupCount.setText("" + dto.getTodaysLeadFollowupCount());
                tvFollowupCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.todaysFollowup(context, new Date(), dto.getInstituteId());
                    }
                });
                tvLeadFollowupCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.todaysLeadFollowupList(context, new Date(), dto.getInstituteId());
                    }
                });
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }
            return rowView;
        }
    }

    class FetchFollowupCountAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.dialog.setOnDismissListener(null);
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/admin/getRestDataForDashboard", "post",
                    null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            successTaskHandler(response);
        }
    }
}
