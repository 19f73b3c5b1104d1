/*
 * Shows one student's attendance summary as a pie chart with present, absent and leave
 * percentages, filtered by batch and date range. One AttSummarySearchCriteria object holds the
 * filters; the menu, the date dialog, the swipe refresh and the batch spinner change it and then
 * call searchReport. searchReport copies the spinner's batch into it and starts
 * GetAttSummaryGraphDto, which posts it to the server. On success, successHandler builds the
 * spinner once, draws the pie and reveals the page. The same criteria object is passed to the
 * detail screens, so they open with whatever filters were last searched.
 */
package net.selsavan.eisdigital.att.report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.attendance.dto.AttSummaryDto;
import com.selsavan.attendance.dto.AttSummarySearchCriteria;
import com.selsavan.stud.hib.Batch;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PercentUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class AttSummaryActivity extends AppCompatActivity {

    /**
     * Tag for the exception logged in onPostExecute.
     */
    final String LOG_TAG = "Att_Summary";
    Context context;
    PieChart pieChartAttSummary;
    LinearLayout layoutPage;
    TextView tvTotalClasses;
    Button btnPresent;
    Button btnAbsent;
    Button btnLeave;

    /**
     * Filled only once, from the first successful response, with an "All" entry at index 0; while
     * it is null or empty every request asks the server for the student's batches.
     */
    List<Batch> batches;
    /**
     * Shared filter state: changed by the UI actions, read on the background thread when a request
     * is built, and handed on to the detail screens.
     */
    AttSummarySearchCriteria attSummarySearchCriteria;

    /**
     * Latest parsed response; stays null until the first successful load and is replaced only on
     * success.
     */
    AttSummaryDto responseDto;
    CustomDialogWithMsg customDialogWithMsg;
    AttSummaryService attSummaryService;

    Spinner spBatch;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_summary);
        context = this;
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
        attSummarySearchCriteria = new AttSummarySearchCriteria();

        // A missing extra reads as 0, so the enquiry id is left unset and successHandler later
        // takes the one the server returns.
        Long enquiryId = getIntent().getLongExtra("enquiryId",0);
        if(enquiryId!=0){
            attSummarySearchCriteria.setEnquiryId(enquiryId);
        }

        // spBatch has no adapter yet, so setBatchNameToCriteria finds no selection and the first
        // request goes out for all batches with no dates.
        searchReport();
    }

    private void initComponent() {
        layoutPage = findViewById(R.id.layoutPage);
        // Hidden until successHandler runs, so nothing is shown before a response has been drawn.
        layoutPage.setVisibility(View.GONE);
        tvTotalClasses = findViewById(R.id.tvTotalClasses);
        btnPresent = findViewById(R.id.btnPresent);
        btnAbsent = findViewById(R.id.btnAbsent);
        btnLeave = findViewById(R.id.btnLeave);

        attSummaryService = new AttSummaryService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        // A pull resets all filters: the first spinner entry ("All" once built) and no date range.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                spBatch.setSelection(0);
                attSummarySearchCriteria.setDateFrom(null);
                attSummarySearchCriteria.setDateTo(null);
                searchReport();
                // The spinner is stopped at once because the loading dialog shown by the task
                // indicates progress instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        pieChartAttSummary = findViewById(R.id.pieChartAttSummary);
        spBatch = findViewById(R.id.spBatch);
    }

    /**
     * Sets a date range that ends days back from now, then searches. For 0 (today) or 1
     * (yesterday), both ends are the same back date, so exactly one day is covered; for 7, 15 or
     * 30, it runs from that many days back up to today.
     */
    private void searchReportByBackDays(int days) {
        attSummarySearchCriteria.setDateFrom(DateUtility.getBackDateStr(new Date(),days));
        if(days==0 || days==1){
            attSummarySearchCriteria.setDateTo(DateUtility.getBackDateStr(new Date(),days));
        } else {
            attSummarySearchCriteria.setDateTo(DateUtility.dateToString(new Date()));
        }
        searchReport();
    }

    private void searchReport(){
        // The current spinner choice must be copied into the criteria before the task starts,
        // because doInBackground reads batchIds from them.
        setBatchNameToCriteria();

        new GetAttSummaryGraphDto().execute();
    }

    public void prepareBatchSpinner(){
        // Runs only while no batch list exists, so the adapter and listener are set up once; later
        // responses, which are not asked for batches, leave the spinner alone.
        if(batches==null || batches.isEmpty()){
            if(responseDto.getStudentBatches()!=null && !responseDto.getStudentBatches().isEmpty()){
                 batches = responseDto.getStudentBatches();
                // The server's list itself gets an "All" entry with a null id at the front;
                // setBatchNameToCriteria treats that null id as no batch filter.
                batches.add(0,new Batch(null,"All"));
            } else {
                // A student with no batches still gets a one-entry spinner, so selection and the
                // name comparison keep working.
                batches = new ArrayList<>();
                batches.add(new Batch(null,"All"));
            }
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,batches);
            spBatch.setAdapter(adapter);
            spBatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Batch batch = (Batch) spBatch.getSelectedItem();
                    // A new request is made only when the chosen batch differs from the one
                    // already in the criteria. This skips the selection callback that the spinner
                    // sends for position 0 after its adapter is set, when successHandler has
                    // already stored "All", so no duplicate load follows.
                    if(!attSummarySearchCriteria.getBatchNames().equalsIgnoreCase(batch.toString())){
                        searchReport();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.att_summary_option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow enabled in onCreate acts like the back key.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }

        switch (item.getItemId()){
            case R.id.action_today:
                searchReportByBackDays(0);
                return true;

            case R.id.action_yesterday:
                searchReportByBackDays(1);
                return true;

            case R.id.action_7days:
                searchReportByBackDays(7);
                return true;

            case R.id.action_15days:
                searchReportByBackDays(15);
                return true;

            case R.id.action_1month:
                searchReportByBackDays(30);
                return true;

            // Clears both dates so the server gets no date parameters and reports the whole
            // period; the batch filter is kept.
            case R.id.action_all:
                attSummarySearchCriteria.setDateFrom(null);
                attSummarySearchCriteria.setDateTo(null);
                searchReport();
                return true;

            case R.id.action_custom:
                customDate();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a from and a to date in a dialog and searches only when Ok is pressed; Cancel
     * leaves the criteria unchanged.
     */
    private void customDate() {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_custom_date_selector, null);
        final DatePicker datePickerFrom = dialogView.findViewById(R.id.datePickerFrom);
        final DatePicker datePickerTo = dialogView.findViewById(R.id.datePickerTo);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // DatePicker months are zero-based (January is 0); they are passed to
                // DateUtility.ddMMyyyy as read.
                String dateFrom = DateUtility.ddMMyyyy(datePickerFrom.getDayOfMonth(),datePickerFrom.getMonth(),datePickerFrom.getYear());
                String dateTo = DateUtility.ddMMyyyy(datePickerTo.getDayOfMonth(),datePickerTo.getMonth(),datePickerTo.getYear());
                attSummarySearchCriteria.setDateFrom(dateFrom);
                attSummarySearchCriteria.setDateTo(dateTo);
                searchReport();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Draws the pie and the three percentage buttons from responseDto. A count that is null or 0
     * gets no slice and its button reads 0%. Any other count is divided by the total through
     * PercentUtil and rounded, so a percentage of 66.67 becomes "67%".
     */
    void preparePie(){
        List<PieEntry> pieEntries = new ArrayList<>();

        // Unboxed to int here; if the response has no total this throws, and onPostExecute catches
        // it and closes the screen.
        int TotalClasses = responseDto.getTotalClasses();
        if(responseDto.getPresentCount()!=null && responseDto.getPresentCount()>0){
            pieEntries.add(new PieEntry(responseDto.getPresentCount(),"Present"));
            float perc = PercentUtil.calcPerc(Float.valueOf(responseDto.getPresentCount()),Float.parseFloat(""+TotalClasses));
            String per = Math.round(perc)+"%";
            btnPresent.setText("Present "+per);
        } else {
            btnPresent.setText("Present 0%");
        }

        if(responseDto.getAbsentCount()!=null && responseDto.getAbsentCount()>0){
            pieEntries.add(new PieEntry(responseDto.getAbsentCount(),"Absent"));
            float perc = PercentUtil.calcPerc(Float.valueOf(responseDto.getAbsentCount()),Float.parseFloat(""+TotalClasses));
            String per = Math.round(perc)+"%";
            btnAbsent.setText("Absent "+per);
        } else {
            btnAbsent.setText("Absent 0%");
        }

        if(responseDto.getLeaveCount()!=null && responseDto.getLeaveCount()>0){
            pieEntries.add(new PieEntry(responseDto.getLeaveCount(),"Leave"));
            float perc = PercentUtil.calcPerc(Float.valueOf(responseDto.getLeaveCount()),Float.parseFloat(""+TotalClasses));
            String per = Math.round(perc)+"%";
            btnLeave.setText("Leave "+per);
        } else {
            btnLeave.setText("Leave 0%");
        }

        PieDataSet pieDataSet = new PieDataSet(pieEntries,"Attendance Summary");
        pieDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Colours go to slices in the order they were added, so the first colour belongs to
        // whichever of Present, Absent and Leave comes first with a non-zero count. If there are
        // no presents, Absent takes the first colour.
        pieDataSet.setColors(Color.parseColor("#1496CD"),Color.parseColor("#FFC300"),Color.MAGENTA,
                Color.parseColor("#689f38"),Color.parseColor("#F86331"),Color.parseColor("#2FE1F2"),Color.parseColor("#B9D410"));
        PieData pieData = new PieData(pieDataSet);
        // With no classes the pie has no slices, so the centre text carries a caption next to the
        // 0 instead of the bare count.
        if(TotalClasses==0){
            pieChartAttSummary.setCenterText("0\nAtt Summary");
        }else
            pieChartAttSummary.setCenterText(""+TotalClasses);
        pieChartAttSummary.setData(pieData);
        pieSetting(pieChartAttSummary);
        pieChartAttSummary.invalidate();
    }

    void pieSetting(PieChart pieChart){
        pieChart.setCenterTextSize(20);
        pieChart.setCenterTextColor(Color.parseColor("#689f38"));
        // The legend is turned off; the three buttons above already name the slices with their
        // percentages.
        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setText("");
        pieChart.getDescription().setPosition(388,598);
        // Slices animate in over 2000 ms along each axis every time the data is redrawn.
        pieChart.animateXY(2000,2000);

    }

    /**
     * Takes a View so it can serve as a click handler. It writes "All" into the shared criteria,
     * which then remain set for later requests and screens.
     */
    public void openAttendanceSummaryReport(View view) {
        attSummarySearchCriteria.setAttendance("All");
        AppNavigator.openAttSummaryReport(context, false, attSummarySearchCriteria);
    }

    public void openAttendanceSummaryReportWS(View view) {
        attSummarySearchCriteria.setAttendance("All");
        AppNavigator.openAttSummaryReport(context, true, attSummarySearchCriteria);
    }
    /**
     * Uses the enquiry id in the criteria, which successHandler fills from the response if the
     * intent gave none.
     */
    public void openAttSummarisedByBatch(View view) {
        AppNavigator.stud.attSummarisedByBatch(context, attSummarySearchCriteria.getEnquiryId());
    }

    /**
     * Each goto handler passes the count for its category and the total from the last response,
     * together with the current criteria.
     */
    public void gotoPresentSummary(View v) {
        AppNavigator.openAttPresentSummary(context, responseDto.getPresentCount(), responseDto.getTotalClasses(), attSummarySearchCriteria);
    }

    public void gotoLeaveSummary(View v) {
        AppNavigator.openAttAbsentLeaveSummary(context, "Leave", responseDto.getLeaveCount(), responseDto.getTotalClasses(), attSummarySearchCriteria);
    }

    public void gotoAbsentSummary(View v) {
        AppNavigator.openAttAbsentLeaveSummary(context, "Absent", responseDto.getAbsentCount(), responseDto.getTotalClasses(), attSummarySearchCriteria);
    }

    /**
     * Applies a successful response. It keeps the server's enquiry id when none was given, so
     * later requests and detail screens use the same student. It builds the spinner before copying
     * the batch into the criteria, so that the "All" entry is already selected when the criteria
     * are updated.
     */
    private void successHandler() {
        if(attSummarySearchCriteria.getEnquiryId()==null||attSummarySearchCriteria.getEnquiryId()==0){
            attSummarySearchCriteria.setEnquiryId(responseDto.getEnquiryId());
        }
        prepareBatchSpinner();
        preparePie();

        setBatchNameToCriteria();

        tvTotalClasses.setText(""+responseDto.getTotalClasses());
        // Student name and photo path ride along in the criteria so the detail screens opened from
        // here receive them.
        attSummarySearchCriteria.setStudentName(responseDto.getStudentName());
        attSummarySearchCriteria.setStudentPhotoPath(responseDto.getStudentPhotoPath());
        attSummaryService.setDateCriteriaOnView(attSummarySearchCriteria);
        layoutPage.setVisibility(View.VISIBLE);
    }

    /**
     * No selection (no adapter yet) or the "All" entry (null id) clears batchIds and names the
     * batch "All"; doInBackground then sends no batch filter.
     */
    private void setBatchNameToCriteria() {
        Batch batch = (Batch) spBatch.getSelectedItem();
        if(batch!=null && batch.getBatchId()!=null){
            attSummarySearchCriteria.setBatchIds(""+batch.getBatchId());
            attSummarySearchCriteria.setBatchNames(batch.toString());
        } else {
            attSummarySearchCriteria.setBatchIds(null);
            attSummarySearchCriteria.setBatchNames("All");
        }
    }

    /**
     * Loads the summary off the main thread. onPreExecute and onPostExecute run on the UI thread,
     * and any load that does not succeed ends the activity once its message is dismissed.
     */
    class GetAttSummaryGraphDto extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> urlParamsMap = new HashMap<>();
            // Only filters that are set are sent: an enquiry id of 0 and empty batch or date
            // strings are left out of the request.
            if(attSummarySearchCriteria.getEnquiryId()!=null && attSummarySearchCriteria.getEnquiryId()!=0){
                urlParamsMap.put("enquiryId", attSummarySearchCriteria.getEnquiryId());
            }
            if(StringUtility.isNotEmpty(attSummarySearchCriteria.getBatchIds())){
                urlParamsMap.put("batchIds", attSummarySearchCriteria.getBatchIds());
            }
            if(StringUtility.isNotEmpty(attSummarySearchCriteria.getDateFrom())){
                urlParamsMap.put("dateFrom", attSummarySearchCriteria.getDateFrom());
            }
            if(StringUtility.isNotEmpty(attSummarySearchCriteria.getDateTo())){
                urlParamsMap.put("dateTo", attSummarySearchCriteria.getDateTo());
            }
            // True only until the spinner has been built, so just the first response, or one that
            // came back with no batches, asks for the batch list.
            urlParamsMap.put("isBatchesNeeded",(batches==null||batches.isEmpty()));
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/getAttSummaryGraphDto";
            // Posts with the stored access token; an empty result is treated as a failure in
            // onPostExecute.
            return HttpUtil.send(context,url,"post", urlParamsMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseData) {
            try {
                if (StringUtility.isEmpty(responseData)) {
                    customDialogWithMsg.showFailMessage("Failed to load data, please try again", false);
                    // Dismissing the failure message closes the screen rather than leaving the
                    // hidden, empty page open.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else if (HttpUtil.hasError(responseData)) {
                    customDialogWithMsg.showFailMessage(responseData, false);
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    // Parsing and drawing happen inside the try, so a malformed response or a
                    // missing value falls to the catch below. The loading dialog is dismissed only
                    // after drawing has finished.
                    responseDto = (AttSummaryDto) JsonUtil.jsonToObject(responseData, AttSummaryDto.class);
                    successHandler();
                    customDialogWithMsg.dismiss();
                }
            } catch (Exception e) {
                // Any exception, including one from successHandler, is logged, shown as text and
                // closes the activity on dismissal.
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage(""+e, false);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }
}
