/*
 * Shows the Present attendance share as a percentage and as a pie chart split into Present, Late
 * and Early Departure slices. onCreate reads the criteria and the counts from the intent and fills
 * the percentage view. It then starts GetPresentGraphDto, which posts the criteria's filters to
 * the server off the main thread. The response is parsed into AttSummaryPresentDto and drawn by
 * preparePie; on any failure, or when no count is positive, the pie section is hidden instead. The
 * loading dialog shown before the request is dismissed on success and replaced by a failure
 * message otherwise.
 */
package net.selsavan.eisdigital.att.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.attendance.dto.AttSummaryPresentDto;
import com.selsavan.attendance.dto.AttSummarySearchCriteria;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.customview.PercentView;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PercentUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class AttPresentSummaryActivity extends AppCompatActivity {

    Context context;
    final String LOG_TAG = "Att_P_Summary";

    /**
     * Created in initComponent; it shows the loading state before the request and any failure
     * message after it.
     */
    CustomDialogWithMsg customDialogWithMsg;

    PieChart pieChartPresentSummary;
    AttSummaryService attSummaryService;

    PercentView percentView;

    TextView tvPercentage, tvCount, tvTotalClasses;

    Integer attCount, totalClasses;

    AttSummarySearchCriteria attSummarySearchCriteria;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_att_present_summary);

        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Criteria from the launching intent; its filters become request parameters, and
        // openAttendanceSummary sets its attendance field.
        attSummarySearchCriteria = (AttSummarySearchCriteria) getIntent().getSerializableExtra("attSummarySearchCriteria");

        totalClasses = getIntent().getIntExtra("totalClasses", 0);
        attCount = getIntent().getIntExtra("count", 0);

        // Views and the dialog must exist before setDataToView writes to them and before the
        // task's onPreExecute shows the dialog.
        initComponent();

        setDataToView();

        new GetPresentGraphDto().execute();
    }

    private void initComponent() {
        attSummaryService = new AttSummaryService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        pieChartPresentSummary = findViewById(R.id.pieChartPresentSummary);

        percentView = findViewById(R.id.percentView);

        tvPercentage = findViewById(R.id.tvPercentage);
        tvCount = findViewById(R.id.tvCount);
        tvTotalClasses = findViewById(R.id.tvTotalClasses);
    }

    private void setDataToView() {

        // The percentage view and labels come only from the intent counts, so they are filled even
        // if the chart request fails.
        Float perc = PercentUtil.calcPerc(attCount.floatValue(), totalClasses.floatValue());

        percentView.setPercentage(perc);

        // Rounds the value passed to the percent view to a whole number, so 87.5 shows as "88%".
        tvPercentage.setText(Math.round(perc) + "%");
        tvCount.setText("Present " + attCount);
        tvTotalClasses.setText("Total Classes " + totalClasses);

        //set date criteria to view
        attSummaryService.setDateCriteriaOnView(attSummarySearchCriteria);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Sets the criteria's attendance to "Present" before the detailed report is opened with it.
     */
    public void openAttendanceSummary(View view) {
        attSummarySearchCriteria.setAttendance("Present");

        AppNavigator.openAttSummaryReport(context, false, attSummarySearchCriteria);
    }

    /**
     * Send Request to get json data and prepare pie chart
     **/
    @SuppressLint("StaticFieldLeak")
    class GetPresentGraphDto extends AsyncTask<Void, Void, String> {

        /**
         * Runs on the main thread before the request, so the loading dialog covers the wait.
         */
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... void_par) {

            Map<String, Object> params = new HashMap<>();

            // The enquiry id is sent only when set; batch ids and the date range are sent only when
            // non-empty, so the server sees no key for an empty filter.
            if(attSummarySearchCriteria.getEnquiryId()!=null && attSummarySearchCriteria.getEnquiryId()!=0){
                // An id of 0 counts as unset, just like null.
                params.put("enquiryId", attSummarySearchCriteria.getEnquiryId());
            }

            if (StringUtility.isNotEmpty(attSummarySearchCriteria.getBatchIds())) {
                params.put("batchIds", attSummarySearchCriteria.getBatchIds());
            }
            if (StringUtility.isNotEmpty(attSummarySearchCriteria.getDateFrom())) {
                params.put("dateFrom", attSummarySearchCriteria.getDateFrom());
            }

            if (StringUtility.isNotEmpty(attSummarySearchCriteria.getDateTo())) {
                params.put("dateTo", attSummarySearchCriteria.getDateTo());
            }

            // The endpoint is appended to the role-specific base URL; the request is a POST
            // carrying the stored access token, and the raw response text is handed to
            // onPostExecute.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getPresentGraphDto";

            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());

        }

        @Override
        protected void onPostExecute(String attSummaryPresentDtoStr) {

            // There are three outcomes. An empty response hides the pie layout and shows a fixed
            // message. A response that HttpUtil flags as an error hides the layout and shows that
            // response text. Otherwise the JSON is parsed and drawn.
            try {
                //check for error and display it if any
                if (StringUtility.isEmpty(attSummaryPresentDtoStr)) {
                    customDialogWithMsg.showFailMessage("Failed to load Present Report, please try again", false);
                    ((LinearLayout) findViewById(R.id.layoutPresentPie)).setVisibility(View.GONE);
                } else if (HttpUtil.hasError(attSummaryPresentDtoStr)) {
                    customDialogWithMsg.showFailMessage(attSummaryPresentDtoStr, false);
                    ((LinearLayout) findViewById(R.id.layoutPresentPie)).setVisibility(View.GONE);
                } else {
                    // A parsing or drawing failure falls to the catch below, which logs it, shows
                    // the exception text and hides the pie.
                    AttSummaryPresentDto attSummaryPresentDto = (AttSummaryPresentDto) JsonUtil.jsonToObject(attSummaryPresentDtoStr, AttSummaryPresentDto.class);
                    preparePie(attSummaryPresentDto);
                    // Dismissed only after drawing succeeds, so the loading dialog stays up while
                    // the chart is built.
                    customDialogWithMsg.dismiss();
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage(e + "", false);
                ((LinearLayout) findViewById(R.id.layoutPresentPie)).setVisibility(View.GONE);
            }
        }
    }


    /**
     * create pie chart for present summary
     **/
    void preparePie(AttSummaryPresentDto attSummaryPresentDto) {
        // With no dto, or no positive count, there is nothing to draw, so the whole pie section is
        // hidden instead of showing an empty chart.
        if (!isDataAvail(attSummaryPresentDto)) {
            ((LinearLayout) findViewById(R.id.layoutPresentPie)).setVisibility(View.GONE);
            return;
        }
        List<PieEntry> pieEntries = new ArrayList<>();

        // Only positive counts become slices and add to total. For example, 10 present, 3 late and
        // 0 early departures give two slices and a center text of "13".
        int total = 0;
        if (attSummaryPresentDto.getPresentCount() != null && attSummaryPresentDto.getPresentCount() > 0) {
            pieEntries.add(new PieEntry(attSummaryPresentDto.getPresentCount(), "Present"));
            total += attSummaryPresentDto.getPresentCount();
        }
        if (attSummaryPresentDto.getLateCount() != null && attSummaryPresentDto.getLateCount() > 0) {
            pieEntries.add(new PieEntry(attSummaryPresentDto.getLateCount(), "Late"));
            total += attSummaryPresentDto.getLateCount();
        }
        if (attSummaryPresentDto.getEarlyDepartureCount() != null && attSummaryPresentDto.getEarlyDepartureCount() > 0) {
            total += attSummaryPresentDto.getEarlyDepartureCount();
            pieEntries.add(new PieEntry(attSummaryPresentDto.getEarlyDepartureCount(), "Early Departure"));
        }

        //pie dataset
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "Present Summary");
        pieDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Colors go to the slices in entry order, so when Present is skipped, the Late slice takes
        // the first color.
        pieDataSet.setColors(Color.parseColor("#1496CD"), Color.MAGENTA, Color.parseColor("#689f38"), Color.parseColor("#F86331"),
                Color.parseColor("#2FE1F2"), Color.parseColor("#B9D410"));
        pieDataSet.setValueTextColor(Color.BLACK);

        //pie data
        PieData pieData = new PieData(pieDataSet);

        //set center text in Pie
        if (total == 0) {
            pieChartPresentSummary.setCenterText("0\nPresent Summary");
        } else {
            pieChartPresentSummary.setCenterText(total + "");
        }

        //set values to pie
        pieChartPresentSummary.setData(pieData);

        //do some settings
        pieSetting(pieChartPresentSummary);

        //refresh pie
        pieChartPresentSummary.invalidate();
    }

    /**
     * Returns true as soon as any of the three counts is non-null and above zero; these are the
     * same conditions that decide which slices preparePie adds.
     */
    private boolean isDataAvail(AttSummaryPresentDto attSummaryPresentDto) {
        if (attSummaryPresentDto == null) {
            return false;
        }

        if (attSummaryPresentDto.getEarlyDepartureCount() != null && attSummaryPresentDto.getEarlyDepartureCount() > 0) {
            return true;
        }
        if (attSummaryPresentDto.getLateCount() != null && attSummaryPresentDto.getLateCount() > 0) {
            return true;
        }
        if (attSummaryPresentDto.getPresentCount() != null && attSummaryPresentDto.getPresentCount() > 0) {
            return true;
        }

        return false;
    }

    //style settings for pie
    void pieSetting(PieChart pieChart) {
        // Called after setData and before invalidate, so the text styling, hidden legend and 2000
        // ms animation on both axes apply to the chart just filled.
        pieChart.setCenterTextSize(20);
        pieChart.setCenterTextColor(Color.parseColor("#689f38"));

        //no legend for pie
        pieChart.getLegend().setEnabled(false);

        //no description for pie
        pieChart.getDescription().setText("");
        pieChart.getDescription().setPosition(388, 598);

        //animate it
        pieChart.animateXY(2000, 2000);
    }
}
