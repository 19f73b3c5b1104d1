/*
 * Shows a schedule of batches, their lectures, and offline and online tests for a date range,
 * fetched from the server for the signed-in user. The menu handlers, the custom date dialog,
 * swipe-to-refresh and onResume all set the shared dateFrom and dateTo fields and then start a
 * FetchResultAsyncTask. That task posts the range to the role-specific URL plus urlToGetSchedules,
 * parses the reply into a SchedulesDto and either fills the three sections or shows the
 * record-not-found view. Lecture rows that allow attendance pass clicks to CustomOnClickListener,
 * which hands the lecture to BatchShiftScheduleService.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.attendance.dto.TestWithSubjectsDto;
import com.selsavan.attendance.hib.BatchShiftScheduleDto;
import com.selsavan.base.ScheduleCalenderStatus;
import com.selsavan.emp.hib.Batchlecturescheduledaily;
import com.selsavan.mobile.domain.SchedulesDto;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.att.schedule.BatchShiftScheduleService;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * The activity expects an intent extra named urlToGetSchedules; it is both the endpoint path and
 * the key that picks the titles and whether institute codes are shown.
 */
public class TodaysScheduledBatches extends AppCompatActivity {

    /**
     * Tag used for every Log.e call in this activity, including those from the nested task.
     */
    private final String LOG_TAG = "EISDIG_TodsSchedBatch";
    int sdk = Build.VERSION.SDK_INT;

	/**
	 * Root swipe layout; its refreshing flag is turned on in onPreExecute and off in
	 * onPostExecute, so it also serves as the loading indicator.
	 */
	SwipeRefreshLayout activity_todays_scheduled_batches;
	BatchShiftScheduleService batchShiftScheduleService;
    Context context;

    LinearLayout layoutOfflineTestContainer;
    LinearLayout layoutOfflineTestList;
    LinearLayout layoutOnlineTestContainer;
    LinearLayout layoutOnlineTestList;
    LinearLayout layoutBatches;
    /**
     * Created once in initComponent and shared by every details button, which shows batch and
     * lecture descriptions through its web-view dialog.
     */
    CustomDialogWithMsg customDialogWithMsg;
    LinearLayout layoutRecordNotFound;

	/**
	 * Endpoint path appended to the role's REST base URL; it is read from the intent once and
	 * never changed afterwards.
	 */
	String urlToGetSchedules;
	/**
	 * Both dates stay null until a menu choice, a custom range or the student default in
	 * doInBackground sets them, and a null pair makes the request go out without a date range.
	 */
	String dateFrom;
	String dateTo;

	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todays_scheduled_batches);

		context = this;

		// Cached because initComponent and the menu handlers set titles through this field, so an
		// activity theme without a support action bar would make those calls throw.
		actionBar = getSupportActionBar();
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

        activity_todays_scheduled_batches = (SwipeRefreshLayout) findViewById(R.id.activity_todays_scheduled_batches);
		UtilityService.setSwipeRefreshColors(context,activity_todays_scheduled_batches);
		activity_todays_scheduled_batches.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloads only while the layout reports a refresh in progress, so the data is
				// fetched once per pull.
				if(activity_todays_scheduled_batches.isRefreshing()){
					taskWhileSwipe();
				}
			}
		});

		// Must run before recordNotFound below, because that method works on the layouts that
		// initComponent looks up.
		initComponent();

        // Starts with the empty record-not-found view and every section hidden until the first
        // response arrives.
        recordNotFound("", "");
}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume with the current dateFrom and dateTo, so the chosen range
		// survives returning from another screen.
		taskWhileSwipe();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if(id == android.R.id.home){
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Creates a new task on each call because an AsyncTask instance can be executed only once;
	 * each call sends a new request with the dates held at that moment.
	 */
	public void taskWhileSwipe(){
		FetchResultAsyncTask AsyncTask = new FetchResultAsyncTask();
		AsyncTask.execute();
	}
	
	

	public void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context,false);

        layoutOfflineTestContainer = (LinearLayout) findViewById(R.id.layoutOfflineTestContainer);
        layoutOfflineTestList = (LinearLayout) findViewById(R.id.layoutOfflineTestList);

        layoutOnlineTestContainer = (LinearLayout) findViewById(R.id.layoutOnlineTestContainer);
        layoutOnlineTestList = (LinearLayout) findViewById(R.id.layoutOnlineTestList);

        layoutBatches = (LinearLayout) findViewById(R.id.layoutBatches);
        layoutRecordNotFound = (LinearLayout) findViewById(R.id.layoutRecordNotFound);

        // The extra must be present, because equalsIgnoreCase is called on it at once and a null
        // value would throw here.
        urlToGetSchedules = this.getIntent().getStringExtra("urlToGetSchedules");

        // Chooses the initial title from the endpoint path alone; the menu handlers below choose
        // their titles by comparing against the same path.
        if(urlToGetSchedules.equalsIgnoreCase("/getMySchedules")){
            actionBar.setTitle("My Batch's Schedule");

        }else{
            actionBar.setTitle("Batch's Schedule");
        }

		batchShiftScheduleService = new BatchShiftScheduleService(context);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.batch_schedule_option_menu, menu);
		return true;
	}
	
	/**
	 * Wired from the options menu; limits the range to the current day by setting both bounds to
	 * the same database-format date string.
	 */
	public void findTodaysScheduledBatch(MenuItem item){
		try{
            dateFrom = dateTo = DateUtility.dateToStringInDataBase(new Date());

			// The fetch runs asynchronously, so this try block only catches failures in starting
			// the task or setting the title; network and parse errors are handled in
			// onPostExecute.
			taskWhileSwipe();

            // The title prefix depends on whether the endpoint equals "/getMySchedules";
            // any other path gets the generic prefix.
            if(urlToGetSchedules.equalsIgnoreCase("/getMySchedules")){
                actionBar.setTitle("My Batch's Schedule"+" (Today's)");
            }else{
                actionBar.setTitle("Batch's Schedule"+" (Today's)");
            }
		}catch(Exception e){
		    Log.e(LOG_TAG, e + "");
			Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void findTomorrowsScheduledBatch(MenuItem item){
		// Tomorrow is the current date plus one day, and it is used as both the start and the end
		// of the range.
		Date tomarowDate = DateUtility.getFutureDate(new Date(), 1);
		dateFrom = DateUtility.dateToStringInDataBase(tomarowDate);
        dateTo = DateUtility.dateToStringInDataBase(tomarowDate);
		try{
			
			taskWhileSwipe();

            if(urlToGetSchedules.equalsIgnoreCase("/getMySchedules")){
                actionBar.setTitle("My Batch's Schedule"+" (Tomorrow's)");
            }else{
                actionBar.setTitle("Batch's Schedule"+" (Tomorrow's)");
            }
		}catch(Exception e){
			Log.e(LOG_TAG, e + "");
			Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void findWeeklyScheduledBatch(MenuItem item){

		Date weeklyDate = new Date();
        // Adding six days to today gives a seven-day range that includes both ends, for example
        // the 10th through the 16th.
        Date lastDayInWeek = DateUtility.getFutureDate(weeklyDate, 6);

        dateFrom = DateUtility.dateToStringInDataBase(weeklyDate);
        dateTo = DateUtility.dateToStringInDataBase(lastDayInWeek);
		
		try{
			
			taskWhileSwipe();

            if(urlToGetSchedules.equalsIgnoreCase("/getMySchedules")){
                actionBar.setTitle("My Batch's Schedule"+" (Weekly's)");
            }else{
                actionBar.setTitle("Batch's Schedule"+" (Weekly's)");
            }

		}catch(Exception e){
            Log.e(LOG_TAG, e + "");
			Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Opens a dialog with two date pickers; only the Ok button applies the range, through
	 * setDateCriteria, and Cancel leaves the current dates and data as they were.
	 */
	public void customDate(MenuItem item){
		final Dialog dialog = new Dialog(getApplicationContext());
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		final View layoutDateSelector = getLayoutInflater().inflate(R.layout.layout_custom_date_selector, null);
		final DatePicker datePickerFrom = layoutDateSelector.findViewById(R.id.datePickerFrom);
		final DatePicker datePickerTo = layoutDateSelector.findViewById(R.id.datePickerTo);

		dialogBuilder.setView(layoutDateSelector)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						setDateCriteria(datePickerFrom, datePickerTo);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Builds both bounds from the pickers' day, month and year and reloads; the title shows the
	 * range by parsing the two strings back with stringToDateyyyyMMdd, so
	 * getDateMonthAndYearToDate must produce the form that parser reads.
	 */
	public void setDateCriteria(DatePicker datePickerFrom, DatePicker datePickerTo){
		dateFrom = DateUtility.getDateMonthAndYearToDate( datePickerFrom.getDayOfMonth(), datePickerFrom.getMonth(), datePickerFrom.getYear());
		dateTo = DateUtility.getDateMonthAndYearToDate( datePickerTo.getDayOfMonth(), datePickerTo.getMonth(), datePickerTo.getYear());

		try {

			taskWhileSwipe();

			// A parse failure here is caught below and shows the error toast, but by then the
			// fetch has already been started with the new dates.
			actionBar.setTitle(DateUtility.dateToString(DateUtility.stringToDateyyyyMMdd(dateFrom)) + " - " +
					DateUtility.dateToString(DateUtility.stringToDateyyyyMMdd(dateTo)));

		} catch (Exception e) {
			Log.e(LOG_TAG, e + "");
			Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides all three content sections and shows the not-found layout, passing the message and
	 * title to CommonService in that order; the fetch failure path passes the raw response as the
	 * message.
	 */
	private void recordNotFound(String message, String title){
        layoutOfflineTestContainer.setVisibility(View.GONE);
        layoutOnlineTestContainer.setVisibility(View.GONE);

        layoutBatches.setVisibility(View.GONE);
        layoutRecordNotFound.setVisibility(View.VISIBLE);
        CommonService.addRecordNotFoundView(context, layoutRecordNotFound, message, title);
    }
	
	/**
	 * Clears the old rows first so a reload replaces the list; a null or empty list hides the
	 * whole offline section.
	 */
	private void addOfflineTests(List<TestWithSubjectsDto> offlineTests) {

        layoutOfflineTestList.removeAllViews();

        if (offlineTests != null && !offlineTests.isEmpty()) {

            layoutOfflineTestContainer.setVisibility(View.VISIBLE);

            int count = 0;

            for (TestWithSubjectsDto test : offlineTests) {

                // count is incremented before the comparison, so the last row gets true; with
                // three tests the third call passes true and only that row hides its separator.
                addTestRow(test, layoutOfflineTestList, offlineTests.size() == (++count));
            }

        } else {

            layoutOfflineTestContainer.setVisibility(View.GONE);
        }
	}

    /**
     * Works like addOfflineTests but fills the online section, so an empty online list hides only
     * its own container.
     */
    private void addOnlineTests(List<TestWithSubjectsDto> onlineTests) {

        layoutOnlineTestList.removeAllViews();

        if (onlineTests != null && !onlineTests.isEmpty()) {

            layoutOnlineTestContainer.setVisibility(View.VISIBLE);

            int count = 0;

            for (TestWithSubjectsDto test : onlineTests) {

                addTestRow(test, layoutOnlineTestList, onlineTests.size() == (++count));
            }

        } else {

            layoutOnlineTestContainer.setVisibility(View.GONE);
        }
    }

	/**
	 * Clears earlier batch rows and adds one row per batch in list order; a null or empty list
	 * hides the batch section.
	 */
	private void addBatches(List<BatchShiftScheduleDto> batches) {

        layoutBatches.removeAllViews();

        if (batches != null && !batches.isEmpty()) {

            layoutBatches.setVisibility(View.VISIBLE);

            for (BatchShiftScheduleDto batch : batches) {

                addBatchRow(batch);
            }

        } else {

            layoutBatches.setVisibility(View.GONE);
        }
	}

	/**
	 * Inflates one test row and adds it to the given list; missing batch names and times show as
	 * "N/A", and an empty date hides the date view.
	 */
	private void addTestRow(TestWithSubjectsDto testDto, LinearLayout layoutToAdd, boolean isLast){

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.layout_test_row, null, false);

        TextView tvTestName = (TextView) rowView.findViewById(R.id.tvTestName);
        TextView tvTestTime = (TextView) rowView.findViewById(R.id.tvTestTime);
        TextView tvTestDate = (TextView) rowView.findViewById(R.id.tvTestDate);
        TextView tvBatchName = (TextView) rowView.findViewById(R.id.tvBatchName);
        ImageButton imgTestStatus = (ImageButton) rowView.findViewById(R.id.imgTestStatus);
        LinearLayout layoutTestSubject = (LinearLayout) rowView.findViewById(R.id.layoutTestSubject);
        View viewSeparator = rowView.findViewById(R.id.viewSeparator);

        if(isLast){
            viewSeparator.setVisibility(View.GONE);
        }

        String batchName = "N/A";
        String fromTime = "N/A";
        String toTime = "N/A";

        tvTestName.setText(testDto.getTestName());

        if(StringUtility.isNotEmpty(testDto.getBatchName())){
            batchName = testDto.getBatchName();
        }
        tvBatchName.setText("Batch: " + batchName);

        // The date view is hidden rather than filled with a placeholder, unlike the batch name and
        // the times.
        if(StringUtility.isEmpty(testDto.getDateStr())){
            tvTestDate.setVisibility(View.GONE);
        }else{
            tvTestDate.setText(testDto.getDateStr());
        }

        if(StringUtility.isNotEmpty(testDto.getTimeFrom())){
            fromTime = testDto.getTimeFrom();
        }

        if(StringUtility.isNotEmpty(testDto.getTimeTo())){
            toTime = testDto.getTimeTo();
        }

        // Each bound falls back on its own, so a test with only a start time shows, for example,
        // "10:00 - N/A".
        tvTestTime.setText(fromTime + " - "+ toTime);
        tvTestName.setText(testDto.getTestName());

        if(testDto.getSubjectName() != null){

            String subjectsName = "";

            // subject names are joined with "@@"
            for (String subjectName : testDto.getSubjectName().split("@@")) {

                // Every piece gets a ", " prefix; for "Maths@@Physics" the loop builds ", Maths,
                // Physics" and the substring below removes the first two characters, leaving
                // "Maths, Physics".
                subjectsName += ", " + subjectName;
            }

            subjectsName = subjectsName.substring(2);

            TextView subject = new TextView(context);
            subject.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            subject.setText(subjectsName);

            layoutTestSubject.addView(subject);
        }

        // Status code 4 shows the status icon and strikes through the name, time and date; a null
        // status or any other code hides the icon.
        if(testDto.getTestStatus() != null && testDto.getTestStatus() == 4){
            imgTestStatus.setVisibility(View.VISIBLE);
            tvTestName.setPaintFlags(tvTestName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvTestTime.setPaintFlags(tvTestTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvTestDate.setPaintFlags(tvTestDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }else{
            imgTestStatus.setVisibility(View.GONE);
        }

        layoutToAdd.addView(rowView);
    }

	/**
	 * Builds one batch card with a nested row per lecture; the lecture status decides the icon,
	 * the strike-through and what a click on the row or add-attendance button does.
	 */
	private void addBatchRow(final BatchShiftScheduleDto batchShiftScheduleDto){
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = layoutInflater.inflate(R.layout.layout_todays_schedule_batch_row, null, false);

		TextView tvBatchName = (TextView) rowView.findViewById(R.id.tvBatchName);
		TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);
		ImageButton imgBatchStatus = (ImageButton) rowView.findViewById(R.id.imgBatchStatus);
		TextView tvBatchTime = (TextView) rowView.findViewById(R.id.tvBatchTime);

        TextView tvInstCode = (TextView) rowView.findViewById(R.id.tvInstCode);
		

		LinearLayout layoutLectures = (LinearLayout) rowView.findViewById(R.id.layoutLectures);
		layoutLectures.removeAllViews();
		LinearLayout layoutLactureDevider = (LinearLayout) rowView.findViewById(R.id.layoutLactureDevider);
		ImageButton imgBatchDetails = rowView.findViewById(R.id.imgBatchDetails);

        // The schedule date string is parsed and then formatted for display, for example as "05
        // Mar 2024"; a date the parser cannot read throws and ends in the catch of onPostExecute.
        tvDate.setText(DateUtility.dateToString(DateUtility.stringToDate(batchShiftScheduleDto.getScheduleDate()), "dd MMM yyyy"));

        // Replaces an empty or null status on the shared DTO with an empty string so the
        // equalsIgnoreCase call below cannot throw on null.
        if(StringUtility.isEmpty(batchShiftScheduleDto.getScheduleStatus())){
            batchShiftScheduleDto.setScheduleStatus("");
        }

        imgBatchStatus.setVisibility(View.GONE);

        // A cancelled batch shows the status icon and strikes through its name, date and time;
        // every other status keeps the icon hidden.
        if(batchShiftScheduleDto.getScheduleStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())){
            imgBatchStatus.setVisibility(View.VISIBLE);
            tvBatchName.setPaintFlags(tvBatchName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvDate.setPaintFlags(tvDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvBatchTime.setPaintFlags(tvBatchTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The details button appears only when there is a description, and its dialog is titled
        // with the batch name.
        if(StringUtility.isNotEmpty(batchShiftScheduleDto.getDescription())){

            imgBatchDetails.setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.tvLabelBatchDetails).setVisibility(View.VISIBLE);

            imgBatchDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialogWithMsg.showDialogMessageWebView(batchShiftScheduleDto.getScheduleFor()+" Details", batchShiftScheduleDto.getDescription(),false);
                }
            });
        }

        tvBatchName.setText("Batch: "+batchShiftScheduleDto.getScheduleFor());
		
		// A batch with no lectures hides the divider and aligns the name to the left;
		// getBatchLectures must not be null here or in the loop below.
		if(batchShiftScheduleDto.getBatchLectures().size()< 1){
			layoutLactureDevider.setVisibility(View.GONE);
			tvBatchName.setGravity(Gravity.LEFT);
		}

		tvBatchTime.setText(batchShiftScheduleDto.getTriggerInTime() +" - "+batchShiftScheduleDto.getTriggerOutTime());

        // The institute code is shown, in upper case, only for the "/getMySchedules" endpoint and
        // only when a code is present.
        if(StringUtility.isNotEmpty(batchShiftScheduleDto.getInstCode()) && urlToGetSchedules.equalsIgnoreCase("/getMySchedules")){
            tvInstCode.setText(batchShiftScheduleDto.getInstCode().toUpperCase());
        }else{
            tvInstCode.setVisibility(View.GONE);
        }

		for(final Batchlecturescheduledaily batchlecturescheduledaily : batchShiftScheduleDto.getBatchLectures()){
			View lactureRow = layoutInflater.inflate(R.layout.layout_subject_lacture_row, null, false);
			// Starts each row with no click action, so a status that matches none of the branches
			// below leaves the row doing nothing.
			lactureRow.setOnClickListener(null);
			
			TextView tvSubjectName = (TextView) lactureRow.findViewById(R.id.tvSubjectName);
			TextView tvFacultyName = (TextView) lactureRow.findViewById(R.id.tvFacultyName);
			TextView tvTime = (TextView) lactureRow.findViewById(R.id.tvTime);
			ImageButton tvLactureStaus = (ImageButton) lactureRow.findViewById(R.id.tvLactureStaus);
			ImageButton imgAddAtt = (ImageButton) lactureRow.findViewById(R.id.imgAddAtt);

			final ImageButton imgLectureDetails = lactureRow.findViewById(R.id.imgLectureDetails);

			// One DTO per lecture carries the date, batch, lecture, faculty and times; the same
			// object is given to both listeners, which also set its institute id.
			final RemoveFromLectureDto removeFromLectureDto = new RemoveFromLectureDto();

			removeFromLectureDto.setDate(batchShiftScheduleDto.getScheduleDate());
			removeFromLectureDto.setBatchLectureDailyScheduleId(batchlecturescheduledaily.getBatchLectureScheduleDailyId());
			removeFromLectureDto.setBatchName(batchShiftScheduleDto.getScheduleFor());
			removeFromLectureDto.setLectureName(batchlecturescheduledaily.getBatchlecture().getLectureName());
			removeFromLectureDto.setFacultyName(batchlecturescheduledaily.getFacultyName());
			removeFromLectureDto.setaTimeFrom(batchlecturescheduledaily.getStrStimeFrom());
			removeFromLectureDto.setaTimeTo(batchlecturescheduledaily.getStrStimeTo());
			
			// Marked lectures show the gray clock; attendance can be added only while the
			// attendance count is zero, otherwise a click just reports that it is already marked.
			if(batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())){
				tvLactureStaus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_right_gray));
				if(batchlecturescheduledaily.getAttendanceLecturesCount().intValue() == 0){
					imgAddAtt.setVisibility(View.VISIBLE);
					imgAddAtt.setOnClickListener(new CustomOnClickListener(batchlecturescheduledaily, batchShiftScheduleDto, removeFromLectureDto));
					lactureRow.setOnClickListener(new CustomOnClickListener(batchlecturescheduledaily, batchShiftScheduleDto, removeFromLectureDto));
                } else{
				    lactureRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "Attendance already marked", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
			}else if(batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())){
                // The status icon is hidden only when isFuture is explicitly false; a null flag
                // leaves it visible.
                if(batchShiftScheduleDto.getIsFuture() != null){
                    if(!batchShiftScheduleDto.getIsFuture()){
                        tvLactureStaus.setVisibility(View.GONE);
                    }
                }
                // Adding attendance needs isFuture to be explicitly false; a true or null flag
                // both lead to the "Cannot add on future Lecture" toast.
                if(batchShiftScheduleDto.getIsFuture() != null && !batchShiftScheduleDto.getIsFuture()){
                    imgAddAtt.setVisibility(View.VISIBLE);
                    imgAddAtt.setOnClickListener(new CustomOnClickListener(batchlecturescheduledaily, batchShiftScheduleDto, removeFromLectureDto));
                    lactureRow.setOnClickListener(new CustomOnClickListener(batchlecturescheduledaily, batchShiftScheduleDto, removeFromLectureDto));
                }else {

                    lactureRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "Cannot add on future Lecture", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
			}else if(batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())){
				tvLactureStaus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_cross_red));
				tvSubjectName.setPaintFlags(tvSubjectName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvTime.setPaintFlags(tvTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				lactureRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        Toast.makeText(context, "Lecture Cancelled", Toast.LENGTH_SHORT).show();
					}
				});
			}
			lactureRow.findViewById(R.id.tvLabelAddAtt).setVisibility(imgAddAtt.getVisibility());

			// The lecture details button appears only with a non-empty description, and its dialog
			// is titled with the lecture name.
			if(StringUtility.isNotEmpty(batchlecturescheduledaily.getDescription())){
                imgLectureDetails.setVisibility(View.VISIBLE);
                lactureRow.findViewById(R.id.tvLabelLectureDetails).setVisibility(View.VISIBLE);
                imgLectureDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialogWithMsg.showDialogMessageWebView(batchlecturescheduledaily.getBatchlecture().getLectureName()+" Details", batchlecturescheduledaily.getDescription(),false);
                    }
                });
            }

			tvSubjectName.setText(batchlecturescheduledaily.getBatchlecture().getLectureName());
			tvFacultyName.setText(batchlecturescheduledaily.getFacultyName());

			// Each time bound falls back to "N/A" on its own, in the same way as the test rows.
			String fromTime = "N/A";
			String toTime = "N/A";

			if(StringUtility.isNotEmpty(batchlecturescheduledaily.getStrStimeFrom())){
				fromTime = batchlecturescheduledaily.getStrStimeFrom();
			}
			if(StringUtility.isNotEmpty(batchlecturescheduledaily.getStrStimeTo())){
				toTime = batchlecturescheduledaily.getStrStimeTo();
			}
			
			tvTime.setText(fromTime + " - " +toTime);
			
			layoutLectures.addView(lactureRow);
		}
		layoutBatches.addView(rowView);
	}

	/**
	 * Runs one schedule request off the main thread and renders the result; it reads and may write
	 * the activity's dateFrom and dateTo, so the range it sends is the one stored when it runs.
	 */
	class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity_todays_scheduled_batches.setRefreshing(true);
		}

		@Override
		protected String doInBackground(Void... params) {


            /*Note: Here we have used if-else for two condition based. For student (fixed one week fetch) and for other users it will take date from user according to their selection.*/

			if(dateFrom != null && dateTo != null){
                Map<String, String> requestInfo = new HashMap<String, String>();
                requestInfo.put("dateFrom", dateFrom);
                requestInfo.put("dateTo", dateTo);
                return HttpUtil.send(context,
                        UrlHelper.getEisRestUrlWithRole(context)+urlToGetSchedules, "post" , requestInfo,
                        PrefHelper.get(context).getAccessToken());
            }else {

                // With no range chosen yet, a student gets today plus six days, written back to
                // the fields so that later reloads keep that range; any other role sends no
                // parameters at all.
                if(PrefHelper.get(context).getRole().equalsIgnoreCase("student")){
                    Date weeklyDate = new Date();
                    Date lastDayInWeek = DateUtility.getFutureDate(weeklyDate, 6);

                    dateFrom = DateUtility.dateToStringInDataBase(weeklyDate);
                    dateTo = DateUtility.dateToStringInDataBase(lastDayInWeek);

                    Map<String, String> requestInfo = new HashMap<String, String>();
                    requestInfo.put("dateFrom", dateFrom);
                    requestInfo.put("dateTo", dateTo);
                    return HttpUtil.send(context,
                            UrlHelper.getEisRestUrlWithRole(context)+urlToGetSchedules, "post" , requestInfo,
                            PrefHelper.get(context).getAccessToken());
                }

                // Request with no date fields, used for non-student roles before any range has
                // been chosen.
                return HttpUtil.send(context,
                        UrlHelper.getEisRestUrlWithRole(context)+urlToGetSchedules, "post" , null,
                        PrefHelper.get(context).getAccessToken());
            }
		}

		@Override
		protected void onPostExecute(String response) {
            String message = "";
			try {

				// Hides the not-found view before any rendering, and the refresh spinner stops on
				// every path, including the error ones.
				layoutRecordNotFound.setVisibility(View.GONE);

				activity_todays_scheduled_batches.setRefreshing(false);

				// Failed requests show the raw response text as the message, under a fixed apology
				// title.
				if(HttpUtil.hasError(response)){
                    message = "Sorry! Having trouble finding Batch's schedule";

                    recordNotFound(response, message);
                    return;
                }

				SchedulesDto schedulesDto = (SchedulesDto) JsonUtil.jsonToObject(response, SchedulesDto.class);

				if(schedulesDto == null){
                    message = "You don't have any schedule";
                    recordNotFound(message, "Record not available");
                    return;
                }

                // Rendering happens when at least one of the three lists has entries; each add
                // method then hides its own section if its list is empty, so a reply with only
                // batches shows only batches.
                if((schedulesDto.getBatchShiftSchedules() != null && !schedulesDto.getBatchShiftSchedules().isEmpty())
                        || (schedulesDto.getOfflineTests() != null && !schedulesDto.getOfflineTests().isEmpty())
                        || (schedulesDto.getOnlineTests() != null && !schedulesDto.getOnlineTests().isEmpty())) {

                    addOfflineTests(schedulesDto.getOfflineTests());
                    addOnlineTests(schedulesDto.getOnlineTests());
                    addBatches(schedulesDto.getBatchShiftSchedules());

                    return;

                }

                message = "You don't have any schedule";
                recordNotFound(message, "Record not available");



			} catch (Exception e) {
				Log.e(LOG_TAG, e+"");
                message = "Unable to load data, please try again.\n ERROR: "+e.getMessage();
                recordNotFound(message, "Sorry! Having trouble finding Batch's schedule.");
			}
		}
	}

	/**
	 * Holds the lecture, its batch and the prepared DTO for one row and sends clicks to the
	 * service; the same class is used for both the row and its add-attendance button.
	 */
	class CustomOnClickListener implements View.OnClickListener{
		Batchlecturescheduledaily batchlecturescheduledaily;
		BatchShiftScheduleDto batchShiftScheduleDto;
		RemoveFromLectureDto removeFromLectureDto;

		public CustomOnClickListener(Batchlecturescheduledaily batchlecturescheduledaily, BatchShiftScheduleDto batchShiftScheduleDto, RemoveFromLectureDto removeFromLectureDto){
			this.batchlecturescheduledaily = batchlecturescheduledaily;
			this.batchShiftScheduleDto = batchShiftScheduleDto;
			this.removeFromLectureDto = removeFromLectureDto;

			// Sets the institute id on the shared DTO; both listeners of a lecture write the same
			// value.
			removeFromLectureDto.setInstituteId(batchShiftScheduleDto.getInstituteId());
		}
		
		@Override
		public void onClick(View v) {
			// Only views with the imgAddAtt or lectureRow id act; a click from a view with any
			// other id falls through and does nothing.
			switch(v.getId()){
			case R.id.imgAddAtt:
			case R.id.lectureRow:
				// Checks the status again ignoring case, as the row does; a Marked lecture with zero
				// attendance opens the attendance list, and an OnSchedule lecture fetches lecture
				// details with the batch's institute id.
				if(batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName()) && batchlecturescheduledaily.getAttendanceLecturesCount().intValue() == 0){
					batchShiftScheduleService.getLectureAttList(batchlecturescheduledaily.getBatchLectureScheduleDailyId(), removeFromLectureDto);
				}
				else if(batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())){
					batchShiftScheduleService.fetchLectureDetails(batchlecturescheduledaily.getBatchLectureScheduleDailyId(), batchShiftScheduleDto.getInstituteId(), removeFromLectureDto);
				}
				break;
			}
		}
	}
}
