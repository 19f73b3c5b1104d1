/*
 * Shows an admin dashboard. On create it builds the drawer menu, sets up pull-to-refresh, and
 * starts an AsyncTask that POSTs to the dashboard REST endpoint with the stored access token. The
 * JSON reply is parsed into a list of AdminDashboardDTO objects, and CustomAdapter renders each
 * one as a list row with today's counts, four charts, and tap targets that open detail screens
 * through AppNavigator. Rebuilding the menu waits on form config: when it is missing, a Handler
 * polls every 3 seconds for up to a minute, and onDestroy clears that Handler. A shared dialog
 * shows loading before the request and is dismissed after a successful parse.
 */
package net.selsavan.eisdigital.dashboard.act;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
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
import com.selsavan.mobile.domain.TwoValueLabelReportDTO;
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
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.IntegerValueFormatter;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class AdminDashboardActivity extends AppCompatActivity {
	/**
	 * Log tag used by every catch block in this activity, including those inside the inner
	 * classes.
	 */
	private final String LOG_TAG = "EISDIG_AdminDashboard";
	/**
	 * Its adapter is replaced on each successful fetch, with one row per AdminDashboardDTO in the
	 * response.
	 */
	ListView adminContentInnerLayout;
	SwipeRefreshLayout adminDashboardSwipeLayout;
	Context context;
	/**
	 * One dialog serves both as the loading indicator and as the error message box; it is created
	 * in initComponent, so showProgress must not run before that.
	 */
	CustomDialogWithMsg customDialogWithMsg;
	/**
	 * This field and isHideCompleteIncome are reassigned on every getView call; the flag then
	 * decides whether the income, expense and chart sections of that row are hidden.
	 */
	InstFormConfigDao instFormConfigDao;
	Boolean isHideCompleteIncome = false;
	MasterService masterService;
	/**
	 * Created during construction, so it posts to the main thread; it holds the form-config
	 * polling runnables that onDestroy clears.
	 */
	private final Handler settingHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_admin_dashboard);
		context = this;
		UtilityService.setRatingPopup(this, PrefHelper.get(this).getInstId());
		// initComponent must run before prepareDashboard, because the task's onPreExecute uses
		// customDialogWithMsg and the result handler needs adminContentInnerLayout.
		initComponent();
		prepareDashboard();
	}

	@Override
	protected void onDestroy() {
		// Passing null drops every pending callback and message, so a queued poll cannot call
		// applySettingBaseData after the activity is destroyed.
		settingHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The first back press only closes an open left drawer; the activity finishes only when
		// the drawer is already closed.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
				
	}
	
	public void initComponent(){
		// masterService has to exist before prepareSettingBasedData, which queries it for form
		// config.
		masterService = new MasterService(context);
		
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText("Admin Dashboard");
		
		// The menu is built here and built again by applySettingBaseData once form config exists,
		// so when config is already present the drawer is prepared twice in a row.
		prepareMenu();
		prepareSettingBasedData();
		// Must be created before prepareDashboard runs, since the loading dialog and error
		// messages both go through it.
		customDialogWithMsg= new CustomDialogWithMsg(context, false);
		adminDashboardSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.adminDashboardSwipeRefreshLayout);
		UtilityService.setSwipeRefreshColors(context, adminDashboardSwipeLayout);
		adminDashboardSwipeLayout
			.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// The swipe spinner is stopped at once; the loading dialog of the new fetch
					// takes its place while prepareDashboard reloads every row.
					if (adminDashboardSwipeLayout.isRefreshing()) {
						adminDashboardSwipeLayout.setRefreshing(false);
						prepareDashboard();
					}
				}
			});
		adminContentInnerLayout = (ListView) findViewById(R.id.adminContentInnerLayout);
	}
	
	private void prepareMenu(){
		MenuManager menuManager = new MenuManager(context);
		View drawerLayout = findViewById(R.id.drawer_layout);
		menuManager.prepareLeftDrawerMenu(drawerLayout);
	}
	
	/**
	 * Rebuilds the drawer menu; it is reached only after isFormConfigAvailable has returned true
	 * for the current institute.
	 */
	private void applySettingBaseData(){
		prepareMenu();		
	}
	
	private void prepareSettingBasedData(){ 
		// When config already exists for the stored institute, the menu is refreshed synchronously
		// and no polling is scheduled.
		if(!masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())){
			final Handler handler = settingHandler;
			// Captured once, so the one-minute limit counts from the first scheduling rather than
			// from each retry: checks run at about 3, 6, 9 … seconds, and since a reschedule
			// happens only while elapsed is under 60000 ms, polling stops after roughly 20 checks.
			final long startTime = System.currentTimeMillis();
			// poll every 3 seconds, for up to one minute, until the form config is available
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						if (masterService.isFormConfigAvailable(PrefHelper
								.get(context).getInstId())) {
							applySettingBaseData();
						} else {
							if ((System.currentTimeMillis() - startTime) < 60000L) {
								handler.postDelayed(this, 3 * 1000);
							}
						}
					} catch (Exception e) {
						// An exception here also skips the postDelayed call, which ends polling
						// for the life of this activity.
						Log.e(LOG_TAG, "" + e);
					}
				}
			};

			// The first check is delayed by 3 seconds, because the synchronous check just above
			// has already failed.
			handler.postDelayed(runnable, 3 * 1000);
		}else{
			applySettingBaseData();
		}
	}
	
	public void prepareDashboard(){
		// A fresh task is built on every call, because an AsyncTask instance can execute only
		// once; this covers both onCreate and each swipe refresh.
		new FetchDataForDashboardAsyncTask().execute();
	}
	
	/**
	 * Plots value3 of each entry against its list index and colours each point's circle by sign.
	 * For example, values -5, 0 and 12 give x = 0, 1, 2 with a red circle, the zero colour and the
	 * profit colour.
	 */
	private void preparePnLSinChart(LineChart lineChart,List<TwoValueLabelReportDTO> list) {
		List<Entry> entriesOne = new ArrayList<>();
		String[] monthYearLabel = new String[list.size()];
		ArrayList<Integer> colors = new ArrayList<>();
		// The float counter serves directly as the Entry x value, while its int cast indexes both
		// the list and the label array, keeping point i and label i aligned.
		for (float index = 0f; index < list.size() ; index += 1f) {
			int i = (int) index;
			TwoValueLabelReportDTO value = list.get(i);
			float pl = value.getValue3();
			entriesOne.add(new Entry(index, pl));
			// formatMonthYearLabel throws when the label has no space or its parts are too short;
			// the exception leaves this method before setData, and getView's per-chart catch logs
			// it.
			monthYearLabel[i] = formatMonthYearLabel(value.getLabelName());
			if (pl < 0){
				colors.add(Color.RED);
			}else if(pl == 0){
				colors.add(Color.parseColor("#90FFEF"));
			}else{
				colors.add(Color.parseColor("#578F06"));
			}
		}
		LineDataSet lineDataSetOne = new LineDataSet(entriesOne, "P & L Recent 12 Months");
		lineDataSetOne.setAxisDependency(YAxis.AxisDependency.LEFT);
		lineDataSetOne.setColors(Color.parseColor("#578F06"));
		// The colours list was filled in the same loop as the entries, so circle colour i belongs
		// to point i.
		lineDataSetOne.setCircleColors(colors);
		lineDataSetOne.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		LineData data = new LineData(lineDataSetOne);
		lineChart.setData(data);
		chartSettingPnL(lineChart);
		lineChart.invalidate();
 
		IAxisValueFormatter xAxisFormatter=new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The float x value is truncated to an index into monthYearLabel; with granularity
				// 1 the axis asks for whole positions, and those outside 0..size-1 get no label.
				int i = (int) value;
				return (i >= 0 && i < monthYearLabel.length) ? monthYearLabel[i] : "";
			}
		};
		XAxis xAxis = lineChart.getXAxis();
		// Granularity 1 keeps axis labels on whole x values, so each label maps to exactly one
		// array slot.
		xAxis.setGranularity(1f);
		xAxis.setValueFormatter(xAxisFormatter);
	}
    
    /**
     * Draws two series, enquiries and registrations, with x as the list index and the x-axis
     * labelled with each item's date rendered as a string. A null enquiry or registration value
     * throws on floatValue, and the caller's catch logs it.
     */
    private void prepareEnqRegLineChart(LineChart lineChart,List<EnquiryRegistrationDashBoardDTO> list){
        List<Entry> entriesOne = new ArrayList<>();
        List<Entry> entriesTwo = new ArrayList<>();
        String[] days = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            EnquiryRegistrationDashBoardDTO value = list.get(i);
            float valueOne = value.getEnquiry().floatValue();
            float valueTwo = value.getRegistration().floatValue();
            entriesOne.add(new Entry(i,valueOne));
	        entriesTwo.add(new Entry(i,valueTwo));
            // String concatenation turns a null date into the text "null" instead of throwing.
            days[i] = "" + value.getDate();
        }
	
	    LineDataSet lineDataSetOne = new LineDataSet(entriesOne, "Enquiry");
	    lineDataSetOne.setAxisDependency(YAxis.AxisDependency.LEFT);
	    lineDataSetOne.setColor(Color.RED);
	    lineDataSetOne.setMode(LineDataSet.Mode.CUBIC_BEZIER);
	
	
	    LineDataSet lineDataSetTwo = new LineDataSet(entriesTwo, "Registration");
	    lineDataSetTwo.setAxisDependency(YAxis.AxisDependency.LEFT);
	    lineDataSetTwo.setColor(Color.parseColor("#689f38"));
	    lineDataSetTwo.setMode(LineDataSet.Mode.CUBIC_BEZIER);
	
	
	    List<ILineDataSet> dataSets=new ArrayList<>();
	    dataSets.add(lineDataSetOne);
	    dataSets.add(lineDataSetTwo);
	
	
	    LineData data = new LineData(dataSets);
	    lineChart.setData(data);
	    chartSetting(lineChart);
	    // The integer formatter is set only on this chart's data, so its value labels show whole
	    // numbers; the income/expense chart keeps the library default.
	    data.setValueFormatter(new IntegerValueFormatter());
	    lineChart.invalidate();

        IAxisValueFormatter formatter=new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Same index mapping as the P&L chart: whole x positions 0..size-1 map to the date
                // strings in days; other positions get no label.
                int i = (int) value;
                // Whole x positions 0..size-1 map to the date strings in days; any other position
                // gets no label.
                return (i >= 0 && i < days.length) ? days[i] : "";
            }
        };
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
    }

    /**
     * Same construction as the enquiry/registration chart, with income and expense series per
     * date; the float loop counter becomes the x value and its int cast the index.
     */
    void prepareIncomeExpenseLineChart(LineChart lineChart,List<IncomeExpensesDashBoardDTO> incomeExpensesList){
        List<Entry> entriesOne = new ArrayList<>();
        List<Entry> entriesTwo = new ArrayList<>();
        String[] days = new String[incomeExpensesList.size()];
        for (float i = 0; i < incomeExpensesList.size(); i++) {
            int in = (int) i;
            IncomeExpensesDashBoardDTO value = incomeExpensesList.get(in);
            float valueOne = value.getIncome().floatValue();
            float valueTwo = value.getExpenses().floatValue();
            entriesOne.add(new Entry(i,valueOne));
	        entriesTwo.add(new Entry(i,valueTwo));
            days[in] = "" + value.getDate();
        }
	
	    LineDataSet lineDataSetOne = new LineDataSet(entriesOne, "Income");
	    lineDataSetOne.setAxisDependency(YAxis.AxisDependency.LEFT);
	    lineDataSetOne.setColor(Color.parseColor("#689f38"));
	    lineDataSetOne.setMode(LineDataSet.Mode.CUBIC_BEZIER);
	
	
	    LineDataSet lineDataSetTwo = new LineDataSet(entriesTwo, "Expense");
	    lineDataSetTwo.setAxisDependency(YAxis.AxisDependency.LEFT);
	    lineDataSetTwo.setColor(Color.RED);
	    lineDataSetTwo.setMode(LineDataSet.Mode.CUBIC_BEZIER);
	
	
	    List<ILineDataSet> dataSets=new ArrayList<>();
	    dataSets.add(lineDataSetOne);
	    dataSets.add(lineDataSetTwo);
	
	
	    LineData data = new LineData(dataSets);
	    lineChart.setData(data);
	
	    chartSetting(lineChart);
	    lineChart.invalidate();

        IAxisValueFormatter formatter=new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value;
                // Whole x positions 0..size-1 map to the date strings in days; any other position
                // gets no label.
                return (i >= 0 && i < days.length) ? days[i] : "";
            }
        };
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
    }

    /**
     * Shared look for the two daily line charts: y-axis labels hidden on both sides, right axis
     * disabled, no x or right grid lines, x-axis at the bottom, and a 2-second animation on both
     * axes.
     */
    void chartSetting(LineChart lineChart){
        lineChart.getDescription().setText("");
        lineChart.getAxisLeft().setDrawLabels(false);
        lineChart.getAxisRight().setDrawLabels(false);

        // enable scaling
        lineChart.setScaleEnabled(true);

        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisLeft();
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.setDrawBorders(false);
        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.animateXY(2000, 2000);
    }

	/**
	 * Unlike chartSetting, this keeps the left axis labels and grid lines, so the profit and loss
	 * amounts stay readable; only the right axis labels are hidden.
	 */
	void chartSettingPnL(LineChart lineChart){
		lineChart.getDescription().setText("");
		lineChart.getAxisRight().setDrawLabels(false);
		
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		lineChart.animateXY(2000, 2000);
	}

	/**
	 * One slice per entry, labelled with its date, while the incomes are summed for the centre
	 * text. For example, incomes 1200.7 and 300.5 sum to 1501.2, and the int cast shows "1501". A
	 * zero total, including an empty list, shows "0" with a caption instead.
	 */
	void prepareExpectedIncomePieChart(PieChart pieChart, List<IncomeExpensesDashBoardDTO> expectedIncomeList){
		List<PieEntry> entries = new ArrayList<>();
		float totalSalePrice= 0f;
		for (float i = 0; i < expectedIncomeList.size(); i++) {
			IncomeExpensesDashBoardDTO value = expectedIncomeList.get((int) i);
			float valueOne = value.getIncome().floatValue();
			totalSalePrice+=valueOne;
			entries.add(new PieEntry(valueOne,value.getDate()+""));
		}
		PieDataSet dataSet=new PieDataSet(entries,"");
		dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		// Seven fixed colours are handed to the data set, which assigns them to the slices.
		dataSet.setColors(Color.parseColor("#1496CD"),Color.parseColor("#FFC300"), Color.MAGENTA,Color.parseColor("#689f38"),Color.parseColor("#F86331"),Color.parseColor("#2FE1F2"),Color.parseColor("#B9D410"));
		PieData data = new PieData(dataSet);
		if(totalSalePrice==0){
			pieChart.setCenterText("0\nExpected Income");
		}else{
			pieChart.setCenterText((int) totalSalePrice+"");
		}
		
		pieChart.setCenterTextSize(20f);
		pieChart.setCenterTextColor(Color.parseColor("#689f38"));
		pieChart.setData(data);
		pieSetting(pieChart);
		pieChart.invalidate();
	
	}

	void pieSetting(PieChart pieChart){
		pieChart.getLegend().setEnabled(false);
		// The description text is placed at fixed pixel coordinates on the chart, and the legend
		// is turned off, so the slice labels carry the dates.
		pieChart.getDescription().setText("Expected Income 7 Days");
		pieChart.getDescription().setPosition(388f, 598f);
		pieChart.animateXY(2000, 2000);
	}
	
	private void showProgress(final boolean shouldShow){
		// true shows the shared dialog as a loading indicator; false dismisses whatever that
		// dialog is currently showing.
		if(shouldShow){
			customDialogWithMsg.showLoading("Loading...");
		}else{
			customDialogWithMsg.dismiss();
		}
    }

	// "<Month> <Year>" -> first three letters of the month and the last two digits of the year
	private String formatMonthYearLabel(String value){
		String [] split = value.split(" ");
		// Throws when the label lacks a space, when the month has fewer than three characters, or
		// when the year has fewer than two; callers rely on their own catch.
		String s1 = split[0].substring(0, 3);
		String s2 = split[1].substring(2);
		return s1+" "+s2;
	}

    /**
     * Runs on the main thread from onPostExecute. An error reply, as HttpUtil.hasError judges it,
     * is shown verbatim; otherwise the JSON list becomes a fresh adapter and the loading dialog is
     * dismissed. Parse or adapter failures are logged and reported with the exception message.
     */
    public void dashboardSuccessTaskHandler(String jsonResponse){
try{	    	
	if(HttpUtil.hasError(jsonResponse)){
		customDialogWithMsg.showDialogMessage(
			"Unable to process",
			jsonResponse,
			false);
	}else{
		List<AdminDashboardDTO> adminDashboardDTOList = JsonUtil
			.jsonToList(jsonResponse,
				AdminDashboardDTO.class);
		CustomAdapter adapter = new CustomAdapter(
			context, adminDashboardDTOList
		);
		// Setting a new adapter makes the list rebuild every row, and with it every chart, on each
		// refresh.
		adminContentInnerLayout.setAdapter(adapter);
		showProgress(false);
		
	}
}catch(Exception e){
	Log.e(LOG_TAG,""+e);
	customDialogWithMsg.showDialogMessage("Unable to process",
		"Unable to load data, please try again.\n ERROR: "+e.getMessage(),
		false);
	}
	}

	public void openAddEnquiryForm(View view){
		// Opens the enquiry form with null as its second argument.
		AppNavigator.enquiryForm(context, null);
	}

	public void openStudRegForm(View view){
		new AppNavigator(context).getStudRegCommandAndOpenForm(context);
	}
	
	public void openEnqFollowupList(View view){
		AppNavigator.newFollowupList(context, PrefHelper.get(context).getInstId());
	}
	
	
	/**
	 * Routes a tap to a detail screen chosen by a fixed string key set in getView; a key that
	 * matches no branch does nothing. Date-based screens get new Date() at tap time, so "today" is
	 * fixed when tapped, not when the row was built.
	 */
	class MyOnClickListiner implements View.OnClickListener{
		AdminDashboardDTO adminDashboardDTO;
		String viewFor;
		public MyOnClickListiner(AdminDashboardDTO adminDashboardDTO,String viewFor){
			this.adminDashboardDTO=adminDashboardDTO;
			this.viewFor=viewFor;
		}
		@Override
		public void onClick(View v) {			
			if(viewFor.equals("tvTodaysEnqury")){
				// Enquiries, registrations and follow-ups are opened for the row's own institute
				// id, not the logged-in one from PrefHelper.
				AppNavigator.todaysEnquiries(context, new Date(), adminDashboardDTO.getInstituteId());
			}else if(viewFor.equals("tvTodaysRegistration")){
			    AppNavigator.todaysStudents(context, new Date(), adminDashboardDTO.getInstituteId(),adminDashboardDTO.getInstCode());
			}else if(viewFor.equals("tvTodaysFollowups")){
			    AppNavigator.todaysFollowup(context, new Date(), adminDashboardDTO.getInstituteId());
			}else if(viewFor.equals("tvTodaysIncome")){
				AppNavigator.todaysIncome(context,  adminDashboardDTO.getInstituteId(),adminDashboardDTO.getInstCode());
			}else if(viewFor.equals("tvTodaysExpense")){
				AppNavigator.todaysExpenses(context,  adminDashboardDTO.getInstituteId());
			}else if(viewFor.equals("tvTodaysExpectedIncome")){
				AppNavigator.todaysTotalExpectedIncome(context,adminDashboardDTO.getInstituteId(),adminDashboardDTO.getInstCode());
			}else if(viewFor.equals("tvTodaysLeads")){
				AppNavigator.todaysLeadList(context,new Date(), adminDashboardDTO.getInstituteId());
			}else if(viewFor.equals("tvTodaysLeadFollowups")){
				AppNavigator.todaysLeadFollowupList(context,new Date(), adminDashboardDTO.getInstituteId());
			}else if(viewFor.equals("tvTodaysPDCs")){
				AppNavigator.pdcList(context,new Date(), adminDashboardDTO.getInstituteId());
			}
		}
		
	}


	/**
	 * onPreExecute shows the loading dialog on the main thread, doInBackground sends the POST off
	 * the main thread, and onPostExecute passes the raw response string to
	 * dashboardSuccessTaskHandler.
	 */
	class FetchDataForDashboardAsyncTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			showProgress(true);
		}
		@Override
		protected String doInBackground(Void... arg0) {
			String resultStr = "";
			String url= UrlHelper.getEisUrl(context)+"/rest/admin/getRestDataForDashboard";
			// POST with a null body; authorisation is carried only by the access token from
			// preferences.
			resultStr = HttpUtil.send(
				context,
				url, 
				"post",
				null, 
				PrefHelper.get(context).getAccessToken()
				);
			return resultStr;
		}
		
		@Override
		protected void onPostExecute(String resultStr) {
			dashboardSuccessTaskHandler(resultStr);
		}
		
		@Override
		protected void onCancelled() {
			// onPostExecute is not called for a cancelled task, so the loading dialog is dismissed
			// here instead.
			showProgress(false);
		}
	}
	
	/**
	 * The resource id -1 is never inflated by the base class, because getView below builds every
	 * row itself.
	 */
	class CustomAdapter extends ArrayAdapter<AdminDashboardDTO>{
		private final Context ctx;
		private final List<AdminDashboardDTO> items;
		public CustomAdapter(Context context, List<AdminDashboardDTO> items) {
			super(context, -1, items);
			this.ctx=context;
			this.items=items;
		}
		
		/**
		 * No convertView reuse: each call inflates a new row. The layout is chosen by checking
		 * EIS, then ClassApps, then School; the ClassApps branch also changes the background of
		 * the whole swipe layout.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView=null; 
		     if(PrefHelper.isEIS(context)){
	    	rowView = inflater.inflate(R.layout.admin_dashboard_row_eis, parent, false);
		     }else if(PrefHelper.isClassApps(context)){
		      adminDashboardSwipeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
			  rowView = inflater.inflate(R.layout.admin_dashboard_row_classapps, parent, false);
		     }else if(PrefHelper.isSchool(context)){				
			  rowView = inflater.inflate(R.layout.admin_dashboard_row_school, parent, false);
		     }
						
				// Any exception that escapes the inner handlers is logged here, and the row is
				// returned as far as it was set up.
				try{
					TextView tvTodaysEnquiry = rowView.findViewById(R.id.tvtodaysEnquiry);
					TextView tvTodaysRegistration = rowView.findViewById(R.id.tvTodaysRegistration);
					TextView tvTodaysFollowup = rowView.findViewById(R.id.tvTodaysFollowups);
					TextView tvTodaysIncome = rowView.findViewById(R.id.tvTodaysIncome);
					TextView tvTodaysExpense = rowView.findViewById(R.id.tvTodaysExpense);
					TextView tvTodaysExpectedIncome = rowView.findViewById(R.id.tvTodaysExpectedIncome);
					TextView tvInstituteName = rowView.findViewById(R.id.tvInstituteName);
					TextView tvTodaysLeads = rowView.findViewById(R.id.tvTodaysLeads);
					TextView tvTodaysLeadFollowups = rowView.findViewById(R.id.tvTodaysLeadFollowups);
					TextView tvTodaysPDCs = rowView.findViewById(R.id.tvTodaysPDCs);
					
					LinearLayout instituteNameLayout = rowView.findViewById(R.id.instituteNameLayout);
					LinearLayout instituteNameSeparator = rowView.findViewById(R.id.instituteNameSeparator);
					
					View layoutTodaysEnquiry = rowView.findViewById(R.id.layoutTodaysEnquiry);
					View layoutTodaysRegister = rowView.findViewById(R.id.layoutTodaysRegister);
					View layoutTodaysFollowup = rowView.findViewById(R.id.layoutTodaysFollowup);
					View layoutTodaysIncome = rowView.findViewById(R.id.layoutTodaysIncome);
					View layoutTodaysExpense = rowView.findViewById(R.id.layoutTodaysExpense);
					View layoutTodaysExpectedIncome = rowView.findViewById(R.id.layoutTodaysExpectedIncome);
					View layoutTodaysLeads = rowView.findViewById(R.id.layoutTodaysLeads);
					View layoutTodaysLeadFollowups = rowView.findViewById(R.id.layoutTodaysLeadFollowups);
					View layoutTodaysPDCs = rowView.findViewById(R.id.layoutTodaysPDCs);
					View layoutTdsIncome = rowView.findViewById(R.id.layoutTdsIncome);
					View layoutTdsExpectedIncome = rowView.findViewById(R.id.layoutTdsExpectedIncome);
					View chartIncomeExpenseView = rowView.findViewById(R.id.chartIncomeExpense);
					View chartPieExpectedIncomeView = rowView.findViewById(R.id.chartPiExpecIncome);
					View chartPnLView = rowView.findViewById(R.id.chrtLinePnL);
					View layoutTdsExpense = rowView.findViewById(R.id.layoutTdsExpense);
					View layoutTdsPDCs = rowView.findViewById(R.id.layoutTdsPDCs);
					// The row's data comes from the adapter's own list, keeping position aligned
					// with what dashboardSuccessTaskHandler parsed.
					AdminDashboardDTO adminDashboardDTO = items.get(position);
					
					LineChart lineChartIncomeExpense = (LineChart) rowView.findViewById(R.id.chartLineIncomeExpense);
					PieChart pieExpectedIncomeChart = (PieChart) rowView.findViewById(R.id.chartPieExpectedIncome);
					LineChart linechartLineEnqReg = (LineChart) rowView.findViewById(R.id.chartLineEngReg);
					LineChart lineChartLinePnL = (LineChart) rowView.findViewById(R.id.chartLinePnL);
					// Each chart is built in its own try, so one bad list (null, malformed labels
					// or null amounts) leaves the other charts and the counts unaffected.
					try{
						prepareIncomeExpenseLineChart(lineChartIncomeExpense,adminDashboardDTO.getIncExpList());
                    }catch (Exception e){
                        Log.e(LOG_TAG,""+e);
                    }
					try{
						prepareExpectedIncomePieChart(pieExpectedIncomeChart,adminDashboardDTO.getExpIncList());
					}catch (Exception e){
						Log.e(LOG_TAG,""+e);
					}
					try{
					    prepareEnqRegLineChart(linechartLineEnqReg,adminDashboardDTO.getEnqRegList());
					}catch (Exception e){
						Log.e(LOG_TAG,""+e);
					}
					try{
						preparePnLSinChart(lineChartLinePnL,adminDashboardDTO.getHisBizTrends());
					}catch (Exception e){
						Log.e(LOG_TAG,""+e);
					}
                    // findViewById returns null when the inflated layout lacks that id; these
                    // checks skip such fields without raising an error.
                    if(tvTodaysEnquiry!=null){
				    	tvTodaysEnquiry.setText(adminDashboardDTO.getTodaysEnquiry()+"");
				    }
				    if(tvTodaysRegistration!=null){
				    	tvTodaysRegistration.setText(adminDashboardDTO.getTodaysRegistration()+"");
				    }
				    if(tvTodaysFollowup!=null){
				    	tvTodaysFollowup.setText(adminDashboardDTO.getFollowupCount()+"");
				    }
				    if(tvTodaysIncome!=null){
				    	tvTodaysIncome.setText(adminDashboardDTO.getTodayIncome()+"");
				    }
				    if(tvTodaysExpense!=null){
				    	tvTodaysExpense.setText(adminDashboardDTO.getTodaysExpense()+"");
				    }
				    if(tvTodaysExpectedIncome!=null){
				    	// intValue drops any fraction, so an expected income of 1501.9 is shown as
				    	// 1501.
				    	tvTodaysExpectedIncome.setText(adminDashboardDTO.getTotalexpectedIncome().intValue()+"");
				    }				    
				    if(tvTodaysLeadFollowups!=null){
				    	tvTodaysLeadFollowups.setText(adminDashboardDTO.getTodaysLeadFollowupCount().intValue()+"");
				    }
				    if(tvTodaysLeads!=null){
				    	tvTodaysLeads.setText(adminDashboardDTO.getTodaysLeadCount().intValue()+"");
				    }
				    if(tvTodaysPDCs!=null){
				    	tvTodaysPDCs.setText(adminDashboardDTO.getTodaysPdcCount().intValue()+"");
				    }
				    
				    // An empty branch name hides both the name row and its separator; a null name
				    // throws into the outer catch, which skips all the setup that follows.
				    if(adminDashboardDTO.getBranchName().equals("")){
				    	instituteNameLayout.setVisibility(View.GONE);
				    	instituteNameSeparator.setVisibility(View.GONE);
				    }else{
				    	tvInstituteName.setText(adminDashboardDTO.getBranchName());
				    }
				    
				    //_________set click listener
				    try{
				    	// The container gets its listener first, so if the text or icon view is
				    	// missing, the container stays tappable and the catch keeps the next
				    	// groups running.
				    	layoutTodaysEnquiry.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysEnqury"));
				    	tvTodaysEnquiry.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysEnqury"));
				    	
						rowView.findViewById(R.id.iconTodaysEnquiry).setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysEnqury"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
				    try{
					    layoutTodaysRegister.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysRegistration"));
					    tvTodaysRegistration.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysRegistration"));
						rowView.findViewById(R.id.iconTodaysRegistration).setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysRegistration"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
				    try{
				    	layoutTodaysFollowup.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysFollowups"));
						tvTodaysFollowup.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysFollowups"));
						rowView.findViewById(R.id.iconTodaysFollowup).setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysFollowups"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
				    try{
				    	layoutTodaysIncome.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysIncome"));
				    	tvTodaysIncome.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysIncome"));
				    	rowView.findViewById(R.id.iconTodaysIncome).setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysIncome"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
				    try{
				    	layoutTodaysExpense.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysExpense"));
				    	tvTodaysExpense.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysExpense"));
				    	rowView.findViewById(R.id.iconTodaysExpense).setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysExpense"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
				    try{
				    	layoutTodaysExpectedIncome.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysExpectedIncome"));
						tvTodaysExpectedIncome.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysExpectedIncome"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
				    try{
				    	layoutTodaysLeads.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysLeads"));
						tvTodaysLeads.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysLeads"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
				    try{
				    	layoutTodaysLeadFollowups.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysLeadFollowups"));
						tvTodaysLeadFollowups.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysLeadFollowups"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
				    try{
				    	layoutTodaysPDCs.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysPDCs"));
						tvTodaysPDCs.setOnClickListener(new MyOnClickListiner(adminDashboardDTO,"tvTodaysPDCs"));
				    }catch(Exception e){
				    	Log.e(LOG_TAG,""+e);
				    }
                    // Only the last row gets 50 pixels of extra bottom padding on top of its
                    // existing padding.
                    if(items.size()==(position+1)){
				    	rowView.setPadding(rowView.getPaddingLeft(), rowView.getPaddingTop(),
				    			rowView.getPaddingRight(), rowView.getPaddingBottom()+50);
				    }
                    String displayVersionName = UtilityService.getDisplayVersionName(context);
				    // The version line is set only when a non-empty display version exists;
				    // otherwise the layout's own text stays.
				    if(StringUtility.isNotEmpty(displayVersionName) ){
				    	TextView textView = (TextView) rowView.findViewById(R.id.tvAppVer);
				    	textView.setText(getResources().getString(R.string.appVer)+displayVersionName);
				    }

					instFormConfigDao = new InstFormConfigDao(context);
					// The flag is read for the logged-in institute from PrefHelper, not for this
					// row's instituteId, so every row follows the same setting.
					isHideCompleteIncome = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_complete_income,
							ConfigFormName.institute_common_setting,
							PrefHelper.get(context).getInstId());
					if(isHideCompleteIncome){
						// Hides income, expected income, expense and PDC sections, along with the
						// income/expense, expected-income and P&L charts; the enquiry/registration
						// chart stays visible.
						layoutTdsIncome.setVisibility(View.GONE);
						layoutTdsExpectedIncome.setVisibility(View.GONE);
						chartIncomeExpenseView.setVisibility(View.GONE);
						chartPieExpectedIncomeView.setVisibility(View.GONE);
						chartPnLView.setVisibility(View.GONE);
						layoutTdsExpense.setVisibility(View.GONE);
						layoutTdsPDCs.setVisibility(View.GONE);
					}
		 }catch(Exception e){
		   Log.e(LOG_TAG,""+e);
		 }				
			return rowView;
		}
		
	}
	
	
}
