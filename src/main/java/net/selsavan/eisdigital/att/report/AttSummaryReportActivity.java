/*
 * Shows one student's attendance or punch report. onCreate reads the search criteria and a mode
 * flag from the launching Intent, sets up a collapsing toolbar, fills the header through
 * AttSummaryService, then starts GetAttSummaryReportList. That task posts the criteria to one of
 * two REST endpoints off the main thread. onPostExecute then either parses the JSON into the
 * shared dtos list and hands it to successHandler, which adds one row per record and counts P/A/L
 * totals, or shows a failure dialog whose dismissal closes the screen. isWSreport picks the
 * endpoint and the title, and decides whether batch ids are sent and whether the batch row is
 * shown.
 */
package net.selsavan.eisdigital.att.report;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsavan.attendance.dto.AttSummarySearchCriteria;
import com.selsavan.attendance.dto.PunchMonitorDto;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class AttSummaryReportActivity extends AppCompatActivity {
    final String LOG_TAG = "Att_Summary_Report";
    Context context;
    boolean isWSreport;
    AttSummaryService attSummaryService;
    CustomDialogWithMsg customDialogWithMsg;
    AttSummarySearchCriteria attSummarySearchCriteria;
    List<PunchMonitorDto> dtos;
    // UI
    TextView tvTotalPresent, tvTotalAbsent, tvTotalLeave;
    LinearLayout linLayoutList, layoutToolbarStudentName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_summary_report);
        context = this;
        // A missing extra gives false, so the screen defaults to the marks report.
        isWSreport = getIntent().getBooleanExtra("isWSreport", false);
        // Later steps dereference the criteria without a null check, so the launching Intent must
        // supply it.
        attSummarySearchCriteria = (AttSummarySearchCriteria) getIntent().getSerializableExtra("attSummarySearchCriteria");
        layoutToolbarStudentName = findViewById(R.id.layoutToolbarStudentName);

        // ############## Toolbar ################
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        // Turning off the collapsing title lets the Toolbar's own title, set below, be the one
        // shown.
        collapsingToolbarLayout.setTitleEnabled(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.hiddenToolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        if (isWSreport) {
            toolbar.setTitle("WS Punches");
        } else {
            toolbar.setTitle(attSummarySearchCriteria.getAttendance() + " Marks Report");
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the compact name bar is currently visible, so GONE is only
            // applied on the transition back from collapsed.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read once on the first callback and cached; later changes to the
                // app bar's height are not picked up.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the range when collapsed;
                // with a range of 300, an offset of -300 sums to 0 and shows the compact name bar,
                // and any other offset hides it again.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    layoutToolbarStudentName.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    isShow = false;
                    layoutToolbarStudentName.setVisibility(View.GONE);
                }
            }
        });

        // initialize ui
        initComponent();

        // set selected batch/duration
        attSummaryService.setDateCriteriaOnView(attSummarySearchCriteria);

        // get data
        new GetAttSummaryReportList().execute();
    }

    private void initComponent() {
        // The service keeps this activity as its context and casts it back to Activity to find
        // header views.
        attSummaryService = new AttSummaryService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        tvTotalPresent = findViewById(R.id.tvTotalPresent);
        tvTotalAbsent = findViewById(R.id.tvTotalAbsent);
        tvTotalLeave = findViewById(R.id.tvTotalLeave);
        linLayoutList = findViewById(R.id.linLayoutList);

        // The WS report sends no batch ids, so the batch row is hidden.
        if (isWSreport) {
            LinearLayout layoutBatchRow = findViewById(R.id.layoutBatchRow);
            layoutBatchRow.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; this only hides the compact name bar at startup so it stays
        // hidden until the app bar fully collapses.
        layoutToolbarStudentName.setVisibility(View.GONE);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves the same as the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called on the main thread from onPostExecute after dtos has been parsed.
     */
    private void successHandler() {
        if (dtos != null && !dtos.isEmpty()) {
            linLayoutList.removeAllViews();
            int present = 0, absent = 0, leave = 0;
            for (PunchMonitorDto pDto : dtos) {
                addRowView(pDto);
                // A record with a null status throws here, and the exception is caught in
                // onPostExecute. Statuses other than P, A and L get a row but are not counted; for
                // example, records P, A and X give P: 1, A: 1, L: 0.
                if (pDto.getAttStatus().equals("P")) {
                    present++;
                } else if (pDto.getAttStatus().equals("A")) {
                    absent++;
                } else if (pDto.getAttStatus().equals("L")) {
                    leave++;
                }
            }
            tvTotalPresent.setText("P: " + present);
            tvTotalAbsent.setText("A: " + absent);
            tvTotalLeave.setText("L: " + leave);
        } else {
            // A null or empty list shows a not-found view and leaves the total labels unchanged.
            CommonService.addRecordNotFoundView(context, linLayoutList, "", "Records not found");
        }
    }

    private void addRowView(PunchMonitorDto dto) {
        // The row is inflated without a parent and attached to the list only at the end, after its
        // fields are filled.
        View view = getLayoutInflater().inflate(R.layout.att_report_list_row, null);
        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvBatchName = view.findViewById(R.id.tvBatchName);
        TextView tvAttendance = view.findViewById(R.id.tvAttendance);
        TextView tvAttendanceTime = view.findViewById(R.id.tvAttendanceTime);
        TextView tvInTime = view.findViewById(R.id.tvInTime);
        TextView tvOutTime = view.findViewById(R.id.tvOutTime);
        TextView tvAllMarksValue = view.findViewById(R.id.tvAllMarksValue);

        tvDate.setText(dto.getDate());
        tvAttendance.setText(getAPLFullName(dto.getAttStatus()));
        // A batch name of "N/A" is treated the same as a missing one, and the view is hidden.
        if (!StringUtility.isEmpty(dto.getBatchName()) && !dto.getBatchName().equals("N/A")) {
            tvBatchName.setText(dto.getBatchName());
        } else {
            tvBatchName.setVisibility(View.GONE);
        }

        // tvAttendanceTime (spent hour)
        if (StringUtility.isEmpty(dto.getPresentTime()) || dto.getPresentTime().equals("00:00")) {
            tvAttendanceTime.setVisibility(View.GONE);
        } else {
            tvAttendanceTime.setText(dto.getPresentTime() + " (hh:mm)");
        }
        // Both lines are hidden only when both times are empty or "N/A"; otherwise both are shown.
        // For example, in "09:10" and out "N/A" give "IN: 09:10" and "OUT: N/A".
        if ((StringUtility.isEmpty(dto.getInTime()) || dto.getInTime().equals("N/A")) &&
                (StringUtility.isEmpty(dto.getOutTime()) || dto.getOutTime().equals("N/A"))) {
            tvInTime.setVisibility(View.GONE);
            tvOutTime.setVisibility(View.GONE);
        } else {
            tvInTime.setText("IN: " + dto.getInTime());
            tvOutTime.setText("OUT: " + dto.getOutTime());
        }
        // The label and the value are hidden together, so no empty heading remains.
        if (StringUtility.isEmpty(dto.getAllMarks())) {
            TextView tvAllMarksLabel = view.findViewById(R.id.tvAllMarksLabel);
            tvAllMarksLabel.setVisibility(View.GONE);
            tvAllMarksValue.setVisibility(View.GONE);
        } else {
            tvAllMarksValue.setText(dto.getAllMarks());
        }
        linLayoutList.addView(view);
    }

    private String getAPLFullName(String str) {
        // Switching on a null String throws NullPointerException; any unknown code maps to "N/A".
        switch (str) {
            case "P":
                return "Present";
            case "A":
                return "Absent";
            case "L":
                return "Leave";
            default:
                return "N/A";
        }
    }

    // ############### AsyncTask ###################

    class GetAttSummaryReportList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // This same dialog is later either dismissed on success or reused to show the failure
            // message.
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The optional fields below are only added when non-empty, so the server receives them
            // absent rather than blank.
            Map<String, Object> map = new HashMap<>();
            if(attSummarySearchCriteria.getEnquiryId()!=null && attSummarySearchCriteria.getEnquiryId()!=0){
                map.put("enquiryId", attSummarySearchCriteria.getEnquiryId());
            }
            map.put("attendance", attSummarySearchCriteria.getAttendance());
            // Batch ids are never sent for the WS report.
            if (!isWSreport) {
                if (StringUtility.isNotEmpty(attSummarySearchCriteria.getBatchIds())) {
                    map.put("batchIds", attSummarySearchCriteria.getBatchIds());
                }
            }
            if (StringUtility.isNotEmpty(attSummarySearchCriteria.getDateFrom())) {
                map.put("dateFrom", attSummarySearchCriteria.getDateFrom());
            }
            if (StringUtility.isNotEmpty(attSummarySearchCriteria.getDateTo())) {
                map.put("dateTo", attSummarySearchCriteria.getDateTo());
            }
            String url = isWSreport ?
                    UrlHelper.getEisRestUrlWithRole(context) + "/getAttSummaryWSReportList" :
                    UrlHelper.getEisRestUrlWithRole(context) + "/getAttSummaryReportList";

            // Runs off the main thread; an empty result is treated as a load failure in
            // onPostExecute.
            return HttpUtil.send(context, url, "post", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (StringUtility.isEmpty(response)) {
                    customDialogWithMsg.showFailMessage("Failed to load data, please try again", false);
                    // Every failure path finishes the activity when the dialog is dismissed, so
                    // the user never remains on an unfilled report.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                } else {
                    if (HttpUtil.hasError(response)) {
                        // error
                        customDialogWithMsg.showFailMessage(response, false);
                        customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                    } else {
                        // success
                        dtos = JsonUtil.jsonToList(response, PunchMonitorDto.class);
                        // Rows are built before the loading dialog is dismissed, so the list is
                        // ready when the dialog goes away.
                        successHandler();
                        customDialogWithMsg.dismiss();
                    }
                }
            } catch (Exception e) {
                // Parse errors and exceptions from building rows all end here, show the exception
                // text, and close the screen on dismissal.
                e.printStackTrace();
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage(e + "", false);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
            }
        }
    }

}
