/*
 * Shows a manager dashboard: on creation it builds the drawer menu, sets up a pull-to-refresh list
 * and posts an authorized request for dashboard data on a background task. The JSON reply becomes
 * a list of AdminDashboardDTO records, and CustomAdapter turns each into a row with today's
 * enquiry, registration and follow-up counts, two line charts and an expected-income pie chart.
 * Taps on the counts and on the schedule go through MyOnClickListiner to AppNavigator screens for
 * that row's institute. One shared loading dialog covers fetching and navigation, and a Handler
 * polls for form settings for up to a minute before rebuilding the menu.
 */
package net.selsavan.eisdigital.dashboard.act;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.base.dto.EnquiryRegistrationDashBoardDTO;
import com.selsavan.base.dto.IncomeExpensesDashBoardDTO;
import com.selsavan.mobile.domain.AdminDashboardDTO;
import com.selsavan.stud.command.StudentUploadCommand;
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
import java.util.Date;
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
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Holds the views and helpers created in onCreate. customDialogWithMsg must exist before
 * showProgress runs, and managerContentInnerLayout must exist before a fetch result arrives, so
 * both are set in initComponent ahead of the first prepareDashboard call.
 */
public class ManagerDashboardActivity extends AppCompatActivity {
    private final String LOG_TAG = "EISDIG_ManagerDash";
    MasterService masterService;
    ListView managerContentInnerLayout;
    Context context;
    MenuManager menuManager;
    CustomDialogWithMsg customDialogWithMsg;
    SwipeRefreshLayout managerDashboardSwipeRefreshLayout;
    /**
     * Owns the retry runnables posted by prepareSettingBasedData, so onDestroy can cancel all of
     * them with a single call.
     */
    private final Handler settingHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_dashboard_drawer);
        context = this;
        // Set Instt Rating
        UtilityService.setRatingPopup(this, PrefHelper.get(this).getInstId());
        masterService = new MasterService(context);
        menuManager = new MenuManager(context);
        // The menu is built at once from whatever settings exist now, and prepareSettingBasedData
        // builds it again when form settings become available.
        prepareMenu();
        prepareSettingBasedData();
        TextView mTitle = (TextView) findViewById(R.id.tv_name);
        mTitle.setText("Manager Dashboard");
        // initComponent has to come before prepareDashboard: it creates the dialog that the fetch
        // task shows in onPreExecute and finds the ListView that dashboardSuccessTaskHandler
        // fills.
        initComponent();
        prepareDashboard();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // A back press first closes an open left drawer; the screen is left only when back is
        // pressed with the drawer already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending callback and message stops the settings poll from running against
        // an activity that has been destroyed.
        settingHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The shortcut handlers below show the loading dialog just before leaving this screen, so
        // it is dismissed here when the user comes back to it.
        showProgress(false);
    }


    public void openAddEnquiryForm(View v) {
        AppNavigator.enquiryForm(context, null);
    }

    public void openStudRegForm(View v) {
        AppNavigator app = new AppNavigator(context);
        app.getStudRegCommandAndOpenForm(context);

    }

    public void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        // The dialog is shown here, before any fetch; the fetch task shows it again in
        // onPreExecute and dismisses it after the result has been handled.
        showProgress(true);
        managerDashboardSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.managerDashboardSwipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, managerDashboardSwipeRefreshLayout);
        managerDashboardSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped right away and a new fetch is started; progress is
                // then shown by the loading dialog rather than the spinner.
                if (managerDashboardSwipeRefreshLayout.isRefreshing()) {
                    managerDashboardSwipeRefreshLayout.setRefreshing(false);
                    prepareDashboard();
                }
            }
        });
        managerContentInnerLayout = (ListView) findViewById(R.id.managerContentInnerLayout);
    }

    private void prepareMenu() {
        menuManager.prepareLeftDrawerMenu(findViewById(R.id.drawer_layout));
    }

    private void applySettingBaseData() {
        this.prepareMenu();
    }

    private void prepareSettingBasedData() {
        // Settings are checked for the stored institute id; when present, the menu is rebuilt
        // immediately and no polling is started.
        boolean isFormConfigAvailable = masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId());
        if (isFormConfigAvailable) {
            applySettingBaseData();
        } else {
            // The runnable reuses the activity's settingHandler, so the posts below are the ones
            // onDestroy removes.
            final Handler handler = settingHandler;
            final long startTime = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        boolean isFormConfigAvailable = masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId());
                        if (isFormConfigAvailable) {
                            applySettingBaseData();
                        } else {
                            // Retries are measured from the first call: checks run about every
                            // 3000 ms, and once 60000 ms have passed no new check is posted,
                            // giving roughly twenty attempts after which the menu stays as first
                            // built.
                            long elapsedTime = System.currentTimeMillis() - startTime;
                            if (elapsedTime < 60000) {
                                handler.postDelayed(this, 3000);
                            }
                        }
                    } catch (Exception e) {
                        // An exception is only logged, and since the runnable is not posted again,
                        // polling ends at that point.
                        Log.e(LOG_TAG, "" + e);
                    }
                }
            }, 3000);
        }
    }

    public void prepareDashboard() {

        // Every call, at start or on pull-to-refresh, creates a fresh task because an AsyncTask
        // instance can be executed only once.
        new FetchDataForDashboardAsyncTask().execute();
    }

    public void dashboardSuccessTaskHandler(String result) {
        try {

            // HttpUtil.hasError decides whether the reply is a failure; in that case the reply
            // text itself is shown as the failure message.
            if (!HttpUtil.hasError(result)) {


                // Each element of the JSON array becomes one AdminDashboardDTO and one list row; a
                // new adapter replaces the previous one on every refresh.
                List<AdminDashboardDTO> adminDashboardDTOList = (List<AdminDashboardDTO>) JsonUtil.jsonToList(result, AdminDashboardDTO.class);
                CustomAdapter adapter = new CustomAdapter(context, adminDashboardDTOList);
                managerContentInnerLayout.setAdapter(adapter);
            } else {
                customDialogWithMsg.showFailMessage(result, false);
            }

        } catch (Exception e) {
            // Parse or binding errors are logged and reported with the exception message, leaving
            // whatever adapter the list already had.
            Log.e(LOG_TAG, "" + e);
            customDialogWithMsg.showFailMessage("Unable to load data, please try again.\n ERROR: " + e.getMessage(), false);
        }
    }


    /**
     * Builds each row itself from a flavor-specific layout, which is why the super call passes -1
     * as the resource id.
     */
    class CustomAdapter extends ArrayAdapter<AdminDashboardDTO> {

        private final Context ctx;
        private final List<AdminDashboardDTO> items;

        public CustomAdapter(Context context, List<AdminDashboardDTO> items) {
            super(context, -1, items);
            this.ctx = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = null;
            // The row layout follows the flavor PrefHelper reports; each of the three layouts must
            // contain every view id looked up below.
            if (PrefHelper.isEIS(context)) {
                rowView = inflater.inflate(R.layout.manager_dashboard_row_eis, parent, false);
            } else if (PrefHelper.isClassApps(context)) {
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable; the class-app flavor also changes the whole screen
                // background, not just the row.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    managerDashboardSwipeRefreshLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
                } else {
                    managerDashboardSwipeRefreshLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
                }
                rowView = inflater.inflate(R.layout.manager_dashboard_row_classapps, parent, false);
            } else if (PrefHelper.isSchool(context)) {
                rowView = inflater.inflate(R.layout.manager_dashboard_row_school, parent, false);
            }
            // Lookups and bindings share one outer try, so an error while filling a row is logged
            // and the row is still returned.
            try {

                TextView tvTodaysEnquiry = (TextView) rowView.findViewById(R.id.tvtodaysEnquiry);
                TextView tvTodaysRegistration = (TextView) rowView.findViewById(R.id.tvTodaysRegistration);
                TextView tvTodaysFollowups = (TextView) rowView.findViewById(R.id.tvTodaysFollowups);
                TextView tvInstName = (TextView) rowView.findViewById(R.id.tvInstituteName);
                View instNameLayout = rowView.findViewById(R.id.instituteNameLayout);
                View instNameSeparater = rowView.findViewById(R.id.instituteNameSeparator);
                View todaysEnquiryLayout = rowView.findViewById(R.id.layoutTodaysEnquiry);
                View todaysRegistrationLayout = rowView.findViewById(R.id.layoutTodaysRegister);
                View todaysFollowupLayout = rowView.findViewById(R.id.layoutTodaysFollowup);
                View layoutSchedule = rowView.findViewById(R.id.layoutSchedule);
                ImageButton imgbtnSchedule = (ImageButton) rowView.findViewById(R.id.imgSchedule);

                AdminDashboardDTO adminDashboardDTO = items.get(position);
                LineChart chartLineIncomeExpense = rowView.findViewById(R.id.chartLineIncomeExpense);
                PieChart chartPieIncome = rowView.findViewById(R.id.chartPieExpectedIncome);
                LineChart chartLineEngReg = rowView.findViewById(R.id.chartLineEngReg);


                // Each chart is filled in its own try, so bad data for one chart, such as a null
                // list or a null value, leaves the other charts and the counts untouched.
                try {
                    prepareIncomeExpenseLineChart(chartLineIncomeExpense, adminDashboardDTO.getIncExpList());
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }
                try {

                    prepareExpectedIncomePieChart(chartPieIncome, adminDashboardDTO.getExpIncList());
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }
                try {

                    prepareEnqRegLineChart(chartLineEngReg, adminDashboardDTO.getEnqRegList());
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }


                try {
                    // Concatenation with an empty string turns each count into text; a null count
                    // is shown as the word null.
                    tvTodaysEnquiry.setText("" + adminDashboardDTO.getTodaysEnquiry());
                    tvTodaysRegistration.setText("" + adminDashboardDTO.getTodaysRegistration());
                    tvTodaysFollowups.setText("" + adminDashboardDTO.getFollowupCount());
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }

                // An empty branch name hides the institute name block and its separator; otherwise
                // the name is shown in the row.
                if (adminDashboardDTO.getBranchName().equals("")) {
                    instNameLayout.setVisibility(View.GONE);
                    instNameSeparater.setVisibility(View.GONE);
                } else {
                    tvInstName.setText(adminDashboardDTO.getBranchName());
                }
                try {
                    // The count, its surrounding layout and its icon get listeners with the same
                    // key, so a tap anywhere on the tile opens today's enquiries for this row's
                    // institute.
                    todaysEnquiryLayout.setOnClickListener(new MyOnClickListiner(adminDashboardDTO, "tvTodaysEnqury"));
                    tvTodaysEnquiry.setOnClickListener(new MyOnClickListiner(adminDashboardDTO, "tvTodaysEnqury"));
                    rowView.findViewById(R.id.iconTodaysEnquiry).setOnClickListener(new MyOnClickListiner(adminDashboardDTO, "tvTodaysEnqury"));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }
                try {
                    todaysRegistrationLayout.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,
                            "tvTodaysRegistration"));
                    tvTodaysRegistration.setOnClickListener(new MyOnClickListiner(adminDashboardDTO, "tvTodaysRegistration"));
                    rowView.findViewById(R.id.iconTodaysRegistration).setOnClickListener(new
                            MyOnClickListiner(adminDashboardDTO, "tvTodaysRegistration"));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }
                try {

                    todaysFollowupLayout.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,
                            "tvTodaysFollowups"));
                    tvTodaysFollowups.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,
                            "tvTodaysFollowups"));
                    rowView.findViewById(R.id.iconTodaysFollowup).setOnClickListener(new MyOnClickListiner(adminDashboardDTO,
                            "tvTodaysFollowups"));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }
                // Only the last row gets 50 extra pixels of bottom padding, for example position 2
                // when there are three items; left, top and right padding are passed back
                // unchanged in setPadding order.
                if (items.size() == position + 1) {
                    int top = rowView.getPaddingLeft();
                    int right = rowView.getPaddingTop();
                    int left = rowView.getPaddingRight();
                    int bottom = rowView.getPaddingBottom();
                    rowView.setPadding(top, right, left, bottom + 50);
                }

                try {
                    layoutSchedule.setOnClickListener(new MyOnClickListiner(adminDashboardDTO, "layoutSchedule"));
                    imgbtnSchedule.setOnClickListener(new MyOnClickListiner(adminDashboardDTO, "layoutSchedule"));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }

                // The version label is set only when a display version name is present; otherwise
                // the layout's own text stays.
                String displayVersionName = UtilityService.getDisplayVersionName(context);
                if (StringUtility.isNotEmpty(displayVersionName)) {
                    TextView tvAppVer = (TextView) rowView.findViewById(R.id.tvAppVer);

                    tvAppVer.setText(getResources().getString(R.string.appVer) + displayVersionName);
                }

                managerContentInnerLayout.addView(rowView);
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }

            return rowView;
        }

    }

    /**
     * Chooses the target screen by the key given at construction; keys are compared with equals,
     * so the strings passed in getView must match these spellings exactly.
     */
    class MyOnClickListiner implements View.OnClickListener {
        AdminDashboardDTO adminDashboardDTO;
        String viewFor;

        public MyOnClickListiner(AdminDashboardDTO adminDashboardDTO, String viewFor) {
            this.adminDashboardDTO = adminDashboardDTO;
            this.viewFor = viewFor;
        }

        @Override
        public void onClick(View view) {
            if (viewFor.equals("tvTodaysEnqury")) {
                // The date is created at tap time, not when the dashboard was loaded, and is
                // passed with the row's institute id.
                AppNavigator.todaysEnquiries(context, new Date(), adminDashboardDTO.getInstituteId());
            } else if (viewFor.equals("tvTodaysRegistration")) {
                AppNavigator.todaysStudents(context, new Date(), adminDashboardDTO.getInstituteId(), adminDashboardDTO.getInstCode());
            } else if (viewFor.equals("tvTodaysFollowups")) {
                AppNavigator.todaysFollowup(context, new Date(), adminDashboardDTO.getInstituteId());
            } else if (viewFor.equals("tvTodaysIncome")) {
                AppNavigator.todaysIncome(context, adminDashboardDTO.getInstituteId(), adminDashboardDTO.getInstCode());
            } else if (viewFor.equals("tvTodaysExpense")) {
                AppNavigator.todaysExpenses(context, adminDashboardDTO.getInstituteId());
            } else if (viewFor.equals("tvTodaysExpectedIncome")) {
                AppNavigator.todaysTotalExpectedIncome(context, adminDashboardDTO.getInstituteId(), adminDashboardDTO.getInstCode());
            } else if (viewFor.equals("layoutSchedule")) {
                // The schedule target does not use the row's DTO; it calls the same handler as the
                // layout button, with a null view.
                onClickSchedules(null);
            }
        }
    }


    public void onClickAddEnq(View view) {
        // Shows the loading dialog before navigating away; onRestart dismisses it when the user
        // returns to this screen.
        showProgress(true);
        AppNavigator.enquiryForm(context, null);

    }

    public void onClickEnqList(View view) {
        showProgress(true);
        AppNavigator.enquiryList(context, null, null);

    }

    public void onAddAttendance(View view) {
        showProgress(true);
        AppNavigator.openAddAttendanceActivity(context);
    }

    public void onClickMyLeaves(View view) {
        showProgress(true);
        AppNavigator.myLeaves(context);
    }

    public void onClickBatchUploadData(View view) {
        showProgress(true);
        // A new, empty StudentUploadCommand is passed on each tap.
        AppNavigator.uploadDataActivity(context, new StudentUploadCommand());
    }

    public void onClickSchedules(View view) {
        // Unlike the other shortcuts, this one does not show the loading dialog first.
        AppNavigator.todayMyScheduledBatch(context);
    }

    public void onClickManageUserPic(View view) {
        showProgress(true);
        AppNavigator.searchUserForUpdateProfile(context, "student");
    }

    /**
     * Plots enquiries and registrations against list position on the left axis: x is the index, y
     * is the count, and quarters keeps each element's date text as the x label, so the entry at
     * index 2 is labelled with element 2's date.
     */
    private void prepareEnqRegLineChart(LineChart chart, List<EnquiryRegistrationDashBoardDTO> list) {
        List<Entry> entries1 = new ArrayList<Entry>();
        List<Entry> entries2 = new ArrayList<Entry>();
        final String[] quarters = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {

            // turn your data into Entry objects
            EnquiryRegistrationDashBoardDTO raw = list.get(i);
            // getEnquiry and getRegistration are unboxed with floatValue, so a null value throws
            // and the caller's try skips this chart.
            entries1.add(new Entry(i, raw.getEnquiry().floatValue()));
            entries2.add(new Entry(i, raw.getRegistration().floatValue()));
            quarters[i] = raw.getDate() + "";
        }

        LineDataSet dataSet1 = new LineDataSet(entries1, "Enquiry"); // add entries to dataset
        dataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet1.setColor(Color.RED);
        dataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);


        LineDataSet dataSet2 = new LineDataSet(entries2, "Registration"); // add entries to dataset
        dataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet2.setColor(Color.parseColor("#689f38"));
        dataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        List<ILineDataSet> dataSetList = new ArrayList<>();
        dataSetList.add(dataSet1);
        dataSetList.add(dataSet2);

        // The point formatter is set on the same LineData object the chart now holds, so values on
        // both lines are drawn through IntegerValueFormatter.
        LineData lineData = new LineData(dataSetList);
        chart.setData(lineData);
        chartSetting(chart);
        lineData.setValueFormatter(new IntegerValueFormatter());

        chart.invalidate();

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is cut to an int to index quarters. For example, 2.0 gives
                // quarters[2]. Granularity 1 below keeps the labels on whole steps; other positions
                // get no label.
                int i = (int) value;
                return (i >= 0 && i < quarters.length) ? quarters[i] : "";
            }
        };
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setValueFormatter(formatter);
    }

    /**
     * Shared look for both line charts: empty description, y-axis labels hidden, only the left
     * axis enabled, x labels at the bottom without grid lines, pinch zoom allowed and a 2000 ms
     * animation on both axes.
     */
    void chartSetting(LineChart chart) {
        chart.getDescription().setText("");
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.setScaleEnabled(true);

        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft();
        chart.getAxisRight().setDrawGridLines(false);
        chart.setDrawBorders(false);

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.animateXY(2000, 2000);
    }


    /**
     * Same structure as the enquiry chart but for income in green and expenses in red; the float
     * counter is used directly as the x value, and ii is its int copy for list and array indexing,
     * so i = 3.0f gives ii = 3.
     */
    void prepareIncomeExpenseLineChart(LineChart chart, List<IncomeExpensesDashBoardDTO> list) {
        List<Entry> entries1 = new ArrayList<Entry>();
        List<Entry> entries2 = new ArrayList<Entry>();
        final String[] quarters = new String[list.size()];
        for (float i = 0f; i < list.size(); i++) {

            // turn your data into Entry objects
            int ii = (int) i;
            IncomeExpensesDashBoardDTO raw = list.get(ii);
            entries1.add(new Entry(i, raw.getIncome().floatValue()));
            entries2.add(new Entry(i, raw.getExpenses().floatValue()));
            quarters[ii] = raw.getDate() + "";
        }

        LineDataSet lineDataSet1 = new LineDataSet(entries1, "Income"); // add entries to dataset
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet1.setColor(Color.parseColor("#689f38"));
        lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        LineDataSet lineDataSet2 = new LineDataSet(entries2, "Expense"); // add entries to dataset
        lineDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet2.setColor(Color.RED);
        lineDataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        List<ILineDataSet> dataSetList = new ArrayList<>();
        dataSetList.add(lineDataSet1);
        dataSetList.add(lineDataSet2);

        // Unlike the enquiry chart, no IntegerValueFormatter is set here, so point values keep the
        // chart's default number format.
        LineData lineData = new LineData(dataSetList);
        chart.setData(lineData);
        chartSetting(chart);
        chart.invalidate();

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The int cast truncates toward zero: -0.5 becomes 0 and gets the first label,
                // while -1.5 becomes -1 and gets an empty label.
                int i = (int) value;
                return (i >= 0 && i < quarters.length) ? quarters[i] : "";
            }
        };
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setValueFormatter(formatter);
    }


    /**
     * One slice per list element, sized by its income and labelled with its date text, with the
     * summed income written in the centre of the pie.
     */
    void prepareExpectedIncomePieChart(PieChart chart, List<IncomeExpensesDashBoardDTO> list) {
        List<PieEntry> entryList = new ArrayList<>();
        Float totalIncome = 0f;
        for (float i = 0f; i < list.size(); i++) {
            IncomeExpensesDashBoardDTO raw = list.get((int) i);
            Float income = raw.getIncome().floatValue();
            totalIncome += income;
            entryList.add(new PieEntry(income, raw.getDate() + ""));
        }

        // The data set label is empty; the legend that would show it is turned off in pieSetting.
        PieDataSet lineDataSet = new PieDataSet(entryList, ""); // add entries to dataset
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Seven colours are given; with more than seven slices the chart reuses them from the
        // start of the list.
        lineDataSet.setColors(Color.parseColor("#1496CD"), Color.parseColor("#FFC300"), Color.MAGENTA, Color.parseColor("#689f38"), Color.parseColor("#F86331"), Color.parseColor("#2FE1F2"), Color.parseColor("#B9D410"));


        PieData data = new PieData(lineDataSet);
        // The centre shows only the integer part of the total, so 1250.75 shows 1250; a total of
        // exactly zero shows 0 with an Expected Income caption instead.
        int totalIncomeInt = totalIncome.intValue();

        if (totalIncome == 0f) {
            chart.setCenterText("0\nExpected Income");
        } else {
            chart.setCenterText(totalIncomeInt + "");
        }

        chart.setCenterTextSize(20);
        chart.setCenterTextColor(Color.parseColor("#689f38"));

        chart.setData(data);
        pieSetting(chart);
        chart.invalidate();


    }

    /**
     * Hides the legend, places the description text at fixed pixel coordinates and animates both
     * axes over 2000 ms.
     */
    void pieSetting(PieChart chart) {
        chart.getLegend().setEnabled(false);
        chart.getDescription().setText("Expected Income 7 Days");
        chart.getDescription().setPosition(388f, 598f);
        chart.animateXY(2000, 2000);
    }

    /**
     * Fetches dashboard JSON off the main thread and hands the raw response string back to the
     * main thread.
     */
    class FetchDataForDashboardAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // display a progress dialog for good user experiance
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The URL is the role-specific REST base with /getDataForDashboard appended; the POST
            // carries no body and is sent with the stored access token.
            String postUrl = UrlHelper.getEisRestUrlWithRole(context) + "/getDataForDashboard";
            String httpMethod = "post";
            java.util.Map<String, Object> postMsg = null;
            return HttpUtil.send(context, postUrl, httpMethod,
                    postMsg, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread, so the handler can touch views; the dialog is dismissed
            // only after the result has been handled.
            dashboardSuccessTaskHandler(result);
            showProgress(false);
        }
    }

    /**
     * true shows the shared loading dialog and false dismisses it. Several navigation handlers
     * turn it on before leaving this screen, and onRestart turns it off on return.
     */
    private void showProgress(boolean status) {
        if (status) {
            customDialogWithMsg.showLoading("Loading...");
        } else {
            customDialogWithMsg.dismiss();
        }
    }
}
