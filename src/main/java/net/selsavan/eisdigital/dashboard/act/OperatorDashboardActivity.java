/*
 * Shows the operator dashboard for the app flavour stored in preferences. On create, the activity
 * inflates one flavour-specific content layout, builds the left drawer menu and starts
 * FetchDataForDashboardAsyncTask. That task POSTs to the role-specific getDataForDashboard
 * endpoint, shows the progress bar while it runs, and passes the response to
 * dashboardSuccessTaskHandler. The handler parses the response into an OperatorDashboardDTO and
 * fills an enquiry/registration line chart and an expected-income pie chart. The destroyed flag
 * and settingHandler link the lifecycle to delayed work, so nothing posted or returned after
 * onDestroy touches the UI. The refresh icon and the reset menu item both rerun the fetch.
 */
package net.selsavan.eisdigital.dashboard.act;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.base.dto.EnquiryRegistrationDashBoardDTO;
import com.selsavan.base.dto.IncomeExpensesDashBoardDTO;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.domain.OperatorDashboardDTO;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.IntegerValueFormatter;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.UtilityService;

public class OperatorDashboardActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_OprtrDashAct";
    ProgressBar progressBar;
    ScrollView scrollViewOperatorDashboard;
    CustomDialogWithMsg customDialogWithMsg;
    PieChart pieChartExpectedIncome;
    LineChart lineChartEngReg;
    private Context context;
    MasterService masterService;
    MenuManager menuManager;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread. It is kept in a field so onDestroy can drop any pending form-config
     * polls.
     */
    private final Handler settingHandler = new Handler();
    /**
     * Set in onDestroy and read in onPostExecute, so a response that arrives after the activity is
     * gone neither shows dialogs nor updates views.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_dashboard);

        context = OperatorDashboardActivity.this;

        UtilityService.setRatingPopup(this, PrefHelper.get(this).getInstId());

        /* add view  */
        LinearLayout layoutOperatorDashboardContentHolder
                = (LinearLayout) findViewById(R.id.layoutOperatorDashboardContentHolder);
        // Only the first matching flavour's layout is added. If none of the three checks is true,
        // the holder stays empty and keeps its layout background.
        if (PrefHelper.isEIS(context)) {
            View contentOperatorDashboardEIS =
                    ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.content_operator_dashboard_eis,
                                    layoutOperatorDashboardContentHolder, false);
            layoutOperatorDashboardContentHolder.addView(contentOperatorDashboardEIS);
        } else if (PrefHelper.isClassApps(context)) {
            View contentOperatorDashboardClassApps =
                    ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.content_operator_dashboard_classapps,
                                    layoutOperatorDashboardContentHolder, false);

            // View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                layoutOperatorDashboardContentHolder.setBackgroundDrawable(
                        ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            } else {
                layoutOperatorDashboardContentHolder.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            }

            layoutOperatorDashboardContentHolder.addView(contentOperatorDashboardClassApps);
        } else if (PrefHelper.isSchool(context)) {
            View contentOperatorDashboardEIS =
                    ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.content_operator_dashboard_school,
                                    layoutOperatorDashboardContentHolder, false);

            layoutOperatorDashboardContentHolder.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.image_bg_dash_school));

            layoutOperatorDashboardContentHolder.addView(contentOperatorDashboardEIS);
        }

        masterService = new MasterService(context);
        menuManager = new MenuManager(context);

        // The drawer menu is built immediately, and prepareSettingBasedData builds it again once
        // the form config for this institute is stored.
        prepareMenu();
        prepareSettingBasedData();

        UtilityService.setFooterTxt(OperatorDashboardActivity.this);

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        ImageView ivRefresh = (ImageView) findViewById(R.id.ivRefresh);

        tvName.setText("Operator Dashboard");
        ivRefresh.setVisibility(View.VISIBLE);
        findViewById(R.id.tvLabelRefresh).setVisibility(View.VISIBLE);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new fetch task; earlier tasks are not cancelled first.
                prepareDashboard();
            }
        });

        // This must run before prepareDashboard, because execute() calls onPreExecute
        // synchronously, and showProgress there dereferences progressBar and
        // scrollViewOperatorDashboard.
        initComponent();

        prepareDashboard();
    }


    private void prepareMenu() {
        menuManager.prepareLeftDrawerMenu(findViewById(R.id.drawer_layout));
    }

    /**
     * Once form config exists, the only setting-dependent work is rebuilding the drawer menu.
     */
    private void applySettingBaseData() {
        prepareMenu();
    }

    /**
     * The first retry runs 3 s after this call, and each failed check reposts itself 3 s later
     * while less than 60 000 ms have passed since startTime. That gives about 20 checks (at 3, 6 …
     * 60 s): at 60 s the elapsed time is no longer under 60 000, so polling stops silently without
     * a menu rebuild.
     */
    private void prepareSettingBasedData() {
        if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
            applySettingBaseData();
        } else {
            // poll every 3 seconds for up to a minute until the form config is available
            final Handler handler = settingHandler;
            final long startTime = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
                            applySettingBaseData();
                        } else {
                            long currentTime = System.currentTimeMillis();
                            if ((currentTime - startTime) < (60 * 1000)) {
                                // Reposting the same Runnable keeps the single startTime captured
                                // above, so the one-minute limit counts from the first call, not
                                // from each retry.
                                handler.postDelayed(this, 3000);
                            }
                        }
                    } catch (Exception e) {
                        // No repost happens in this branch, so any exception ends polling for
                        // good.
                        Log.e(LOG_TAG, "" + e);
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is hidden on every resume, including the first one right after onCreate. This
        // can hide the spinner while the initial fetch is still running.
        showProgress(false);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Passing null removes every pending callback and message on this handler, so a queued
        // poll cannot rebuild the menu of a destroyed activity.
        settingHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initComponent() {
        progressBar = (ProgressBar) findViewById(R.id.operatorDashboardProgressbar);
        scrollViewOperatorDashboard = (ScrollView) findViewById(R.id.scrollViewOperatorDashboard);
        pieChartExpectedIncome = (PieChart) findViewById(R.id.chartPieExpectedIncome);
        lineChartEngReg = (LineChart) findViewById(R.id.chartLineEngReg);


        // The dialog is created once here and reused by onClickManageUserPic for its access-denied
        // message.
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        try {
            // The footer is set a second time here, guarded by catching Throwable, so a footer
            // failure cannot stop the charts from being set up.
            UtilityService.setFooterTxt(OperatorDashboardActivity.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void prepareDashboard() {
        new FetchDataForDashboardAsyncTask().execute((Void) null);
    }

    /**
     * If HttpUtil.hasError flags the response, the raw response text is shown in a dialog and the
     * charts are left unchanged. Otherwise the JSON is parsed, and each chart is built inside its
     * own try, so a failure in one still lets the other render. A parse failure reaches the outer
     * catch, which shows its message.
     */
    public void dashboardSuccessTaskHandler(String response) {
        try {
            if (HttpUtil.hasError(response)) {
                new AlertDialog.Builder(context)
                        .setTitle("Unable to process").setMessage(response)
                        .setPositiveButton("OK", null).show();
                return;
            }
            OperatorDashboardDTO operatorDashboardDTO = JsonUtil.jsonToObject(response, OperatorDashboardDTO.class);

            try {
                // A null list from the DTO makes size() throw a NullPointerException. This catch
                // absorbs it, leaving the line chart as it was.
                prepareEnqRegLineChart(operatorDashboardDTO.getEnqRegList());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                prepareExpectedIncomePieChart(operatorDashboardDTO.getExpIncList());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            new AlertDialog.Builder(context)
                    .setTitle("Unable to process")
                    .setMessage("Unable to load data, please try again.\n ERROR: " + e.getMessage())
                    .setPositiveButton("OK", null).show();
        }
    }

    /**
     * Both series share x positions 0..n-1, and data[] holds the label for each position. For
     * example, three rows dated d0, d1 and d2 become points at x = 0, 1, 2, and the axis formatter
     * maps x = 1 back to d1. A null enquiry or registration count throws when floatValue() is
     * called.
     */
    private void prepareEnqRegLineChart(List<EnquiryRegistrationDashBoardDTO> enqRegList) {


        List<Entry> listEnq = new ArrayList<>();
        List<Entry> listReg = new ArrayList<>();

        final String[] data = new String[enqRegList.size()];
        float pos = 0;
        for (int i = 0; i < enqRegList.size(); i++) {
            EnquiryRegistrationDashBoardDTO enquiryRegistrationDashBoardDTO = enqRegList.get(i);

            listEnq.add(new Entry(pos, enquiryRegistrationDashBoardDTO.getEnquiry().floatValue()));
            listReg.add(new Entry(pos, enquiryRegistrationDashBoardDTO.getRegistration().floatValue()));



            // Concatenating with an empty string turns the date into text, and a null date becomes
            // "null".
            data[i] = enquiryRegistrationDashBoardDTO.getDate() + "";
            pos++;
        }

        LineDataSet lineDataSetEnquiry = new LineDataSet(listEnq, "Enquiry");
        lineDataSetEnquiry.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSetEnquiry.setColor(Color.RED);
        lineDataSetEnquiry.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        LineDataSet lineDataSetRegistration = new LineDataSet(listReg, "Registration");
        lineDataSetRegistration.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSetRegistration.setColor(Color.parseColor("#689f38"));
        lineDataSetRegistration.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        List<ILineDataSet> lineDataSetList = new ArrayList<>();
        lineDataSetList.add(lineDataSetEnquiry);
        lineDataSetList.add(lineDataSetRegistration);

        LineData lineData = new LineData(lineDataSetList);

        lineChartEngReg.setData(lineData);

        chartSetting(lineChartEngReg);

        // The formatter is applied to the LineData, so it covers the point labels of both data
        // sets. invalidate() then forces a redraw with the new data.
        lineData.setValueFormatter(new IntegerValueFormatter());

        lineChartEngReg.invalidate();


        // The axis value is truncated to an index, so 2.7 maps to data[2]. Values outside
        // 0..length-1, such as negative axis ticks or ticks past the last point, get an empty
        // label instead of throwing ArrayIndexOutOfBoundsException.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                if (index < 0 || index >= data.length) {
                    return "";
                }
                return data[index];
            }
        };

        XAxis xAxis = lineChartEngReg.getXAxis();
        // A granularity of 1 keeps axis ticks on whole steps, so each label lines up with one
        // row's position and zoom cannot produce repeated labels.
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(formatter);

    }



    /**
     * Builds one slice per row, labelled with the row's date, and sums all incomes for the centre
     * text. The loop counter is a float, so it is cast back to int to index the list.
     */
    void prepareExpectedIncomePieChart(List<IncomeExpensesDashBoardDTO> incomeExpensesListList) {

        List<PieEntry> entries = new ArrayList<>();

        float totalIncome = 0f;

        for (float i = 0; i < incomeExpensesListList.size(); i++) {
            IncomeExpensesDashBoardDTO incomeExpensesDashBoardDTO = incomeExpensesListList.get((int) i);

            float income = incomeExpensesDashBoardDTO.getIncome().floatValue();

            totalIncome += income;

            PieEntry pieEntry = new PieEntry(income, (incomeExpensesDashBoardDTO.getDate() + ""));
            entries.add(pieEntry);
        }

        PieDataSet pieDataSetIncome = new PieDataSet(entries, "");
        pieDataSetIncome.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Seven slice colours are set. MPAndroidChart picks colours by index modulo the list size,
        // so an eighth slice reuses the first colour.
        pieDataSetIncome.setColors(Color.parseColor("#1496CD"),
                Color.parseColor("#FFC300"), Color.MAGENTA, Color.parseColor("#689f38"),
                Color.parseColor("#F86331"), Color.parseColor("#2FE1F2"), Color.parseColor("#B9D410"));
        PieData data = new PieData(pieDataSetIncome);

        // The displayed total is truncated, not rounded: 1234.75 shows as "1234". The zero test
        // uses the float sum, so a total of 0.4 shows a plain "0" rather than the labelled empty
        // text.
        int tIncome = (int) totalIncome;
        if (totalIncome == 0) {
            pieChartExpectedIncome.setCenterText("0\nExpected Income");
        } else {
            pieChartExpectedIncome.setCenterText("" + tIncome);
        }



        pieChartExpectedIncome.setCenterTextSize(20);
        pieChartExpectedIncome.setCenterTextColor(Color.parseColor("#689f38"));
        pieChartExpectedIncome.setData(data);
        pieSetting(pieChartExpectedIncome);
        pieChartExpectedIncome.invalidate();
    }


    /**
     * Hides the legend, so dates appear only as slice labels, sets a fixed description and
     * animates the chart in.
     */
    void pieSetting(PieChart pieChart) {
        pieChart.getLegend().setEnabled(false);


        pieChart.getDescription().setText("Expected Income 7 Days");
        // The description is placed at absolute pixel coordinates, so its position does not scale
        // with the chart's size.
        pieChart.getDescription().setPosition(388f, 598f);

        pieChart.animateXY(2000, 2000);
    }


    /**
     * Hides y-axis labels and the right axis and keeps only the bottom x-axis, so the date labels
     * and point values carry the information.
     */
    void chartSetting(LineChart lineChart) {
        lineChart.getDescription().setText("");
        lineChart.getAxisLeft().setDrawLabels(false);    //y
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.setScaleEnabled(true);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisLeft();
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.setDrawBorders(false);


        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);



        XAxis xl = lineChart.getXAxis();
        xl.setEnabled(true);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Animates both axes over 2 s, replaying the animation each time the dashboard is
        // refreshed.
        lineChart.animateXY(2000, 2000);
    }

    public void onClickAddEnq(View view) {
        AppNavigator.enquiryForm(context, null);
    }

    public void onClickEnqList(View view) {
        AppNavigator.enquiryList(context, null, null);
    }

    public void onClickFollowups(View view) { AppNavigator.newFollowupList(context, null); }

    public void onClickMyLeaves(View view) {
        AppNavigator.myLeaves(context);
    }

    public void onClickBatchSchedules(View view) {
        AppNavigator.todayAllScheduledBatch(context);
    }

    /**
     * Opens student profile-picture search only when the user holds the manageStudPic action;
     * otherwise it shows the shared access-denied dialog.
     */
    public void onClickManageUserPic(View view) {
        if (MenuManager.isPermitted(RestActionEnum.manageStudPic, context)) {
            AppNavigator.searchUserForUpdateProfile(context, "student");
        } else {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for manage Student Profile Pic");
        }
    }

    /**
     * Shows either the progress bar or the scrolling content, never both.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            scrollViewOperatorDashboard.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            scrollViewOperatorDashboard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left drawer and only leaves the activity when the drawer is
        // already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.operator_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any other item falls through to the default handling, and this item is still passed on
        // after the fetch starts.
        if (id == R.id.resetDashboard) {
            prepareDashboard();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the blocking
     * HTTP call on a worker thread. The task is an inner class, so it reads the activity's context
     * and destroyed flag directly.
     */
    class FetchDataForDashboardAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context)
                    + "/getDataForDashboard";
            // POSTs with no body and the stored access token. The returned string is handed
            // unchanged to onPostExecute.
            return HttpUtil.send(context, url, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(final String response) {
            // Returning here also skips showProgress, so a destroyed activity's views are not
            // touched.
            if (destroyed) {
                return;
            }
            dashboardSuccessTaskHandler(response);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            // A cancelled AsyncTask does not call onPostExecute, so the content is made visible
            // again here.
            showProgress(false);
        }
    }

}
