/*
 * Shows the signed-in user's schedule for a chosen date range, fetched from the server's
 * getMySchedules endpoint. The schedule covers batch shifts with their lectures, plus offline and
 * online tests. Every refresh runs FetchResultAsyncTask, whether it comes from resume, pull-down
 * or a menu choice of today, tomorrow, week or a custom range. The task posts the shared
 * dateFrom/dateTo fields with the stored access token. Its onPostExecute parses the reply into a
 * SchedulesDto and either rebuilds the three sections through addOfflineTests, addOnlineTests and
 * addBatches, or shows the not-found panel through recordNotFound. Row builders inflate one layout
 * per item and mark cancelled items with an icon and strike-through text.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
 * Holds the selected date range between fetches, and uses the pull-to-refresh spinner as its
 * loading state because the fetch task turns it on and off.
 */
public class StudentBatchSchedule extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_TodsSchedBatch";

    /**
     * Container for batch rows; it stays hidden until addBatches has at least one schedule to
     * show.
     */
    LinearLayout layoutBatches;
    /**
     * Panel shown only by recordNotFound, and hidden again at the start of every result handling.
     */
    LinearLayout layoutRecordNotFound;
    /**
     * Each test kind has an outer container whose visibility is toggled and an inner list that
     * receives the rows; the lists are cleared before each refill.
     */
    LinearLayout layoutOnlineTestList, layoutOfflineTestContainer, layoutOnlineTestContainer;
    LinearLayout layoutOfflineTestList;
    Context context;
    ActionBar actionBar;
    /**
     * Range sent to the server. Both are null until a menu choice sets a range or the first
     * student fetch fills in the current week; while either is null, non-student roles send a
     * request with no range.
     */
    String dateFrom;
    String dateTo;
    /**
     * Pull-to-refresh wrapper; the fetch task also switches its spinner on in onPreExecute and off
     * in onPostExecute.
     */
    SwipeRefreshLayout activity_todays_scheduled_batches;
    /**
     * Dialog used by the details buttons on batch and lecture rows.
     */
    CustomDialogWithMsg customDialogWithMsg;

    int sdk = android.os.Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_scheduled_batches);
        context = this;

        actionBar = getSupportActionBar();
        // Enables the up arrow, which onOptionsItemSelected maps to a back press.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        activity_todays_scheduled_batches = (SwipeRefreshLayout) findViewById(R.id.activity_todays_scheduled_batches);
        UtilityService.setSwipeRefreshColors(context, activity_todays_scheduled_batches);

        // The listener clears the swipe's own spinner before starting the fetch; onPreExecute
        // shows it again at once, so only the task decides when loading ends.
        activity_todays_scheduled_batches.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (activity_todays_scheduled_batches.isRefreshing()) {
                    activity_todays_scheduled_batches.setRefreshing(false);
                    taskWhileSwipe();
                }
            }
        });

        // Must run after setContentView because it looks up views, and it runs before onResume,
        // which triggers the first fetch.
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including first launch, using whatever range
        // dateFrom and dateTo hold at that moment.
        taskWhileSwipe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts a new fetch on each call; the task reads the range fields when it runs, so callers
     * set dateFrom and dateTo before calling this.
     */
    public void taskWhileSwipe() {
        new FetchResultAsyncTask().execute();
    }

    /**
     * Caches the section views and hides all three sections so nothing shows before the first
     * result; actionBar must be non-null here because the title is set unconditionally.
     */
    public void initComponent() {

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        layoutOfflineTestContainer = findViewById(R.id.layoutOfflineTestContainer);
        layoutOfflineTestList = findViewById(R.id.layoutOfflineTestList);
        layoutOnlineTestContainer = findViewById(R.id.layoutOnlineTestContainer);
        layoutOnlineTestList = findViewById(R.id.layoutOnlineTestList);
        layoutBatches = findViewById(R.id.layoutBatches);
        layoutRecordNotFound = findViewById(R.id.layoutRecordNotFound);

        actionBar.setTitle("My Batch's Schedule");

        layoutOfflineTestContainer.setVisibility(View.GONE);
        layoutOnlineTestContainer.setVisibility(View.GONE);
        layoutBatches.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.batch_schedule_option_menu, menu);
        return true;
    }

    /**
     * Takes a MenuItem, which fits the signature a menu resource's onClick attribute needs. It
     * uses the same date string for both ends, giving a one-day range.
     */
    public void findTodaysScheduledBatch(MenuItem item) {

        try {
            Date currDate = new Date();
            dateTo = dateFrom = DateUtility.dateToStringInDataBase(currDate);
            taskWhileSwipe();
            // The title is set right after the task starts; the fetch is asynchronous, so the
            // title changes before the data does.
            actionBar.setTitle("My Batch's Schedule (Today's)");
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as today's lookup but one day ahead: getFutureDate(now, 1) is formatted and used for
     * both ends.
     */
    public void findTomorrowsScheduledBatch(MenuItem item) {
        Date tomorrDate = DateUtility.getFutureDate(new Date(), 1);
        this.dateFrom = DateUtility.dateToStringInDataBase(tomorrDate);
        this.dateTo = DateUtility.dateToStringInDataBase(tomorrDate);
        try {
            taskWhileSwipe();
            actionBar.setTitle("My Batch's Schedule (Tomorrow's)");
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void findWeeklyScheduledBatch(MenuItem item) {
        findWeeklyScheduledBatch();
    }

    /**
     * The range spans today and the six following days, the same range the student default in
     * doInBackground computes; this overload needs no MenuItem, so code can call it directly.
     */
    public void findWeeklyScheduledBatch() {
        Date currDate = new Date();
        Date weekEndDate = DateUtility.getFutureDate(currDate, 6);
        this.dateFrom = DateUtility.dateToStringInDataBase(currDate);
        this.dateTo = DateUtility.dateToStringInDataBase(weekEndDate);
        try {
            taskWhileSwipe();
            actionBar.setTitle("My Batch's Schedule (Weekly's)");
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a start and an end date in a dialog with two pickers; only the Ok button changes
     * the range, while Cancel leaves the current range and data as they are.
     */
    public void customDate(MenuItem item) {

        Dialog customDatePicker = new Dialog(getApplicationContext());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.layout_custom_date_selector, null);
        final DatePicker datePickerFrom = (DatePicker) promptsView.findViewById(R.id.datePickerFrom);
        final DatePicker datePickerTo = (DatePicker) promptsView.findViewById(R.id.datePickerTo);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDateCriteria(datePickerFrom, datePickerTo);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * DatePicker.getMonth is zero-based (January is 0), so getDateMonthAndYearToDate receives the
     * month in that form; the pickers are read only when Ok is pressed.
     */
    public void setDateCriteria(DatePicker datePickerFrom, DatePicker datePickerTo) {
        this.dateFrom = DateUtility.getDateMonthAndYearToDate(datePickerFrom.getDayOfMonth(), datePickerFrom.getMonth(), datePickerFrom.getYear());
        this.dateTo = DateUtility.getDateMonthAndYearToDate(datePickerTo.getDayOfMonth(), datePickerTo.getMonth(), datePickerTo.getYear());

        try {
            taskWhileSwipe();
            // The title turns the stored strings back into dates with stringToDateyyyyMMdd, so the
            // helper's output must parse in that form; otherwise the catch below runs after the
            // fetch has already started.
            actionBar.setTitle(DateUtility.dateToString(DateUtility.stringToDateyyyyMMdd(this.dateFrom)) + " - " + DateUtility.dateToString(DateUtility.stringToDateyyyyMMdd(this.dateTo)));
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides every result section before showing the message so rows from an earlier range never
     * appear beside it; CommonService fills the panel with the given text and title.
     */
    private void recordNotFound(String str_no_data, String title) {
        layoutOfflineTestContainer.setVisibility(View.GONE);
        layoutOnlineTestContainer.setVisibility(View.GONE);
        layoutBatches.setVisibility(View.GONE);
        layoutRecordNotFound.setVisibility(View.VISIBLE);
        CommonService.addRecordNotFoundView(context, layoutRecordNotFound, str_no_data, title);
    }

    /**
     * Clears old rows first so repeated refreshes don't pile them up. The pre-increment marks only
     * the final item as last: with three tests i becomes 1, 2, 3, and only the third call gets
     * true, which hides that row's separator.
     */
    private void addOfflineTests(List<TestWithSubjectsDto> testWithSubjectsDtos) {
        this.layoutOfflineTestList.removeAllViews();
        if (testWithSubjectsDtos == null || testWithSubjectsDtos.isEmpty()) {
            layoutOfflineTestContainer.setVisibility(View.GONE);
            return;
        }
        int i = 0;
        layoutOfflineTestContainer.setVisibility(View.VISIBLE);
        for (TestWithSubjectsDto dto : testWithSubjectsDtos) {
            addTestRow(dto, this.layoutOfflineTestList, (testWithSubjectsDtos.size() == ++i));
        }
    }

    /**
     * Mirrors addOfflineTests for the online list and its container.
     */
    private void addOnlineTests(List<TestWithSubjectsDto> testWithSubjectsDtos) {
        this.layoutOnlineTestList.removeAllViews();
        if (testWithSubjectsDtos == null || testWithSubjectsDtos.isEmpty()) {
            layoutOnlineTestContainer.setVisibility(View.GONE);
            return;
        }
        int i = 0;
        layoutOnlineTestContainer.setVisibility(View.VISIBLE);
        for (TestWithSubjectsDto dto : testWithSubjectsDtos) {
            addTestRow(dto, this.layoutOnlineTestList, (testWithSubjectsDtos.size() == ++i));
        }
    }

    /**
     * Each batch row also builds its own lecture rows; a null or empty list hides the whole
     * section instead.
     */
    private void addBatches(List<BatchShiftScheduleDto> batchShiftScheduleDtos) {
        layoutBatches.removeAllViews();
        if (batchShiftScheduleDtos == null || batchShiftScheduleDtos.isEmpty()) {
            layoutBatches.setVisibility(View.GONE);
            return;
        }

        layoutBatches.setVisibility(View.VISIBLE);
        for (BatchShiftScheduleDto dto : batchShiftScheduleDtos) {
            addBatchRow(dto);
        }
    }

    /**
     * Inflates with a null parent and attachToRoot false, then adds the row at the end of
     * parentLayout; lastView only decides whether the bottom separator stays.
     */
    private void addTestRow(final TestWithSubjectsDto testWithSubjectsDto, LinearLayout parentLayout,
                            boolean lastView) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_test_row, null, false);
        TextView tvTestName = view.findViewById(R.id.tvTestName);
        TextView tvTestTime = view.findViewById(R.id.tvTestTime);
        TextView tvTestDate = view.findViewById(R.id.tvTestDate);
        TextView tvBatchName = view.findViewById(R.id.tvBatchName);
        ImageButton imgTestStatus = view.findViewById(R.id.imgTestStatus);
        LinearLayout layoutTestSubject = view.findViewById(R.id.layoutTestSubject);

        if (lastView) {
            view.findViewById(R.id.viewSeparator).setVisibility(View.GONE);
        }
        tvTestName.setText(testWithSubjectsDto.getTestName());

        // A missing batch name shows as "Batch: N/A" rather than a blank line.
        String batchName = "";
        if (StringUtility.isNotEmpty(testWithSubjectsDto.getBatchName())) {
            batchName = "Batch: " + testWithSubjectsDto.getBatchName();
        } else {
            batchName = "Batch: N/A";
        }
        tvBatchName.setText(batchName);

        // An empty date hides the date view entirely instead of showing placeholder text.
        if (StringUtility.isEmpty(testWithSubjectsDto.getDateStr())) {
            tvTestDate.setVisibility(View.GONE);
        } else {
            tvTestDate.setText(testWithSubjectsDto.getDateStr());
        }
        // Each end falls back to N/A on its own, e.g. a start of 10:00 with no end shows "10:00 -
        // N/A".
        String timeFrom = StringUtility.isNotEmpty(testWithSubjectsDto.getTimeFrom()) ? testWithSubjectsDto.getTimeFrom() : "N/A";
        String timeTo = StringUtility.isNotEmpty(testWithSubjectsDto.getTimeTo()) ? testWithSubjectsDto.getTimeTo() : "N/A";

        tvTestTime.setText(timeFrom + " - " + timeTo);

        tvTestName.setText(testWithSubjectsDto.getTestName());

        // Subjects arrive as one string joined by @@. Each name gets ", " in front and
        // substring(2) drops the first comma and space, so "Math@@Physics" becomes
        // ", Math, Physics" and then "Math, Physics".
        if (testWithSubjectsDto.getSubjectName() != null) {
            StringBuilder subjectList = new StringBuilder();
            String[] subjectnames = testWithSubjectsDto.getSubjectName().split("@@");

            for (String subjectname : subjectnames)
                subjectList.append(", ").append(subjectname);
            subjectList = new StringBuilder(subjectList.substring(2));
            TextView tvSubject = new TextView(context);
            tvSubject.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvSubject.setText(subjectList.toString());
            layoutTestSubject.addView(tvSubject);
        }

        // status 4 marks a cancelled test
        if (testWithSubjectsDto.getTestStatus() != null &&
                testWithSubjectsDto.getTestStatus().intValue() == 4) {
            imgTestStatus.setVisibility(View.VISIBLE);
            // Strike-through is OR-ed into the existing paint flags so other flags stay set; the
            // batch name line is not struck through.
            tvTestName.setPaintFlags(tvTestName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvTestTime.setPaintFlags(tvTestTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvTestDate.setPaintFlags(tvTestDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            imgTestStatus.setVisibility(View.GONE);
        }
        parentLayout.addView(view);
    }

    /**
     * Builds one card per batch schedule: a header with date, time and status, then one inflated
     * row per daily lecture added to layoutLectures.
     */
    private void addBatchRow(BatchShiftScheduleDto dto) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View batchView = inflater.inflate(R.layout.layout_todays_schedule_batch_row, null, false);
        TextView tvBatchName = (TextView) batchView.findViewById(R.id.tvBatchName);
        TextView tvDate = (TextView) batchView.findViewById(R.id.tvDate);
        ImageButton imgBatchStatus = (ImageButton) batchView.findViewById(R.id.imgBatchStatus);
        TextView tvBatchTime = (TextView) batchView.findViewById(R.id.tvBatchTime);
        TextView tvInstCode = (TextView) batchView.findViewById(R.id.tvInstCode);


        LinearLayout layoutLectures = (LinearLayout) batchView.findViewById(R.id.layoutLectures);
        layoutLectures.removeAllViews();

        LinearLayout layoutLactureDevider = (LinearLayout) batchView.findViewById(R.id.layoutLactureDevider);
        ImageButton imgBatchDetails = (ImageButton) batchView.findViewById(R.id.imgBatchDetails);

        // scheduleDate is parsed by DateUtility.stringToDate and shown as day, short month name
        // and year.
        Date date = DateUtility.stringToDate(dto.getScheduleDate());
        tvDate.setText(DateUtility.dateToString(date, "dd MMM yyyy"));

        // Writes an empty string into the dto itself before the comparison below, which matches
        // only the Cancel name.
        if (StringUtility.isEmpty(dto.getScheduleStatus())) {
            dto.setScheduleStatus("");
        }

        // The status icon is hidden by default and shown only for a cancelled batch, whose name,
        // date and time are also struck through.
        imgBatchStatus.setVisibility(View.GONE);
        if (dto.getScheduleStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {
            imgBatchStatus.setVisibility(View.VISIBLE);
            tvBatchName.setPaintFlags(tvBatchName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvDate.setPaintFlags(tvDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvBatchTime.setPaintFlags(tvBatchTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The details button appears only when there is a description; it opens the text in the
        // web-view dialog, titled with the schedule name.
        if (StringUtility.isNotEmpty(dto.getDescription())) {
            imgBatchDetails.setVisibility(View.VISIBLE);
            batchView.findViewById(R.id.tvLabelBatchDetails).setVisibility(View.VISIBLE);
            imgBatchDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialogWithMsg.showDialogMessageWebView(dto.getScheduleFor() + " Details", dto.getDescription(), false);
                }
            });
        }

        tvBatchName.setText("Batch: " + dto.getScheduleFor());

        // With no lectures the divider is hidden and the batch name is left-aligned, since nothing
        // sits under the header.
        if (dto.getBatchLectures().size() < 1) {
            layoutLactureDevider.setVisibility(View.GONE);
            tvBatchName.setGravity(Gravity.LEFT);
        }
        tvBatchTime.setText(dto.getTriggerInTime() + " - " + dto.getTriggerOutTime());
        tvInstCode.setVisibility(View.GONE);


        // Each lecture gets its own row from the shared inflater; the loop variable is final
        // because the details click listener reads it later.
        for (final Batchlecturescheduledaily batchlecturescheduledaily : dto.getBatchLectures()) {
            final View lectureView = inflater.inflate(R.layout.layout_subject_lacture_row, null, false);
            lectureView.setOnClickListener(null);
            TextView tvSubjectName = (TextView) lectureView.findViewById(R.id.tvSubjectName);
            TextView tvFacultyName = (TextView) lectureView.findViewById(R.id.tvFacultyName);
            TextView tvTime = (TextView) lectureView.findViewById(R.id.tvTime);
            ImageButton tvLactureStaus = (ImageButton) lectureView.findViewById(R.id.tvLactureStaus);
            ImageButton imgAddAtt = (ImageButton) lectureView.findViewById(R.id.imgAddAtt);
            ImageButton imgLectureDetails = (ImageButton) lectureView.findViewById(R.id.imgLectureDetails);

            final RemoveFromLectureDto removeDto = new RemoveFromLectureDto();

            removeDto.setDate(dto.getScheduleDate());
            removeDto.setBatchLectureDailyScheduleId(batchlecturescheduledaily.getBatchLectureScheduleDailyId());
            removeDto.setBatchName(dto.getScheduleFor());
            removeDto.setLectureName(batchlecturescheduledaily.getBatchlecture().getLectureName());
            removeDto.setFacultyName(batchlecturescheduledaily.getFacultyName());
            removeDto.setaTimeFrom(batchlecturescheduledaily.getStrStimeFrom());
            removeDto.setaTimeTo(batchlecturescheduledaily.getStrStimeTo());

            // The lecture status decides the icons. Marked shows a gray clock, Cancel shows a red
            // cross with strike-through, and OnSchedule changes views only when isFuture is false.
            if (batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                tvLactureStaus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_right_gray));

                // For a marked lecture, add-attendance shows only when attendanceLecturesCount is
                // exactly zero.
                if (batchlecturescheduledaily.getAttendanceLecturesCount() == 0)
                    imgAddAtt.setVisibility(View.VISIBLE);

            } else if (batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {

                // A null isFuture leaves both views at their layout defaults; only an explicit
                // false hides the status icon and shows add-attendance.
                if (dto.getIsFuture() != null && !dto.getIsFuture())
                    tvLactureStaus.setVisibility(View.GONE);

                if (dto.getIsFuture() != null && !dto.getIsFuture())
                    imgAddAtt.setVisibility(View.VISIBLE);

            } else if (batchlecturescheduledaily.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {

                tvLactureStaus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_clock_cross_red));

                tvSubjectName
                        .setPaintFlags(tvSubjectName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvTime.setPaintFlags(tvTime.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Same details pattern as the batch header, titled with the lecture name.
            if (StringUtility.isNotEmpty(batchlecturescheduledaily.getDescription())) {
                imgLectureDetails.setVisibility(View.VISIBLE);
                lectureView.findViewById(R.id.tvLabelLectureDetails).setVisibility(View.VISIBLE);
                imgLectureDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialogWithMsg.showDialogMessageWebView(batchlecturescheduledaily.getBatchlecture().getLectureName() + " Details", batchlecturescheduledaily.getDescription(), false);
                    }
                });
            }

            tvSubjectName.setText(batchlecturescheduledaily.getBatchlecture().getLectureName());
            tvFacultyName.setText(batchlecturescheduledaily.getFacultyName());

            // Each end of the time falls back to N/A separately, as in test rows.
            String timeFrom = StringUtility.isNotEmpty(batchlecturescheduledaily.getStrStimeFrom()) ? batchlecturescheduledaily.getStrStimeFrom() : "N/A";
            String timeTo = StringUtility.isNotEmpty(batchlecturescheduledaily.getStrStimeTo()) ? batchlecturescheduledaily.getStrStimeTo() : "N/A";

            tvTime.setText(timeFrom + " - " + timeTo);
            layoutLectures.addView(lectureView);
        }
        layoutBatches.addView(batchView);
    }

    /**
     * Declared as an inner class, so it reads and writes the activity's fields directly;
     * doInBackground may fill in the range fields.
     */
    class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity_todays_scheduled_batches.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {

            // An explicit range takes priority. Otherwise students get the current week, stored in
            // the fields so later refreshes reuse it, and other roles post no form data, leaving
            // the range to the server.
            if (StudentBatchSchedule.this.dateFrom != null && StudentBatchSchedule.this.dateTo != null) {
                Map<String, String> mapFormData = new HashMap<String, String>();
                mapFormData.put("dateFrom", StudentBatchSchedule.this.dateFrom);
                mapFormData.put("dateTo", StudentBatchSchedule.this.dateTo);

                // The endpoint path is appended to a role-dependent base URL, and the stored
                // access token is sent with the request.
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getMySchedules", "post",
                        mapFormData, PrefHelper.get(context).getAccessToken());
            } else {
                if (PrefHelper.get(context).getRole().equalsIgnoreCase("student")) {
                    Date currDate = new Date();
                    Date weekEndDate = DateUtility.getFutureDate(currDate, 6);
                    StudentBatchSchedule.this.dateFrom = DateUtility.dateToStringInDataBase(currDate);
                    StudentBatchSchedule.this.dateTo = DateUtility.dateToStringInDataBase(weekEndDate);

                    Map<String, String> mapFormData = new HashMap<String, String>();
                    mapFormData.put("dateFrom", StudentBatchSchedule.this.dateFrom);
                    mapFormData.put("dateTo", StudentBatchSchedule.this.dateTo);

                    return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getMySchedules", "post",
                            mapFormData, PrefHelper.get(context).getAccessToken());
                } else {
                    return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getMySchedules", "post",
                            null, PrefHelper.get(context).getAccessToken());
                }
            }
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            try {
                // The spinner stops and the not-found panel hides before any decision, so each
                // result starts from the same state.
                layoutRecordNotFound.setVisibility(View.GONE);
                activity_todays_scheduled_batches.setRefreshing(false);
                // hasError decides whether jsonStr is a reply or an error text; on error, that
                // text itself becomes the not-found message.
                if (!HttpUtil.hasError(jsonStr)) {
                    SchedulesDto schedulesDto = (SchedulesDto) JsonUtil.jsonToObject(jsonStr, SchedulesDto.class);
                    if (schedulesDto == null) {
                        recordNotFound("You don't have any schedule", "Record not available");
                    } else {
                        // If any of the three lists has items, all three adders run, and each
                        // hides its own section when its list is null or empty; e.g. tests with no
                        // batches shows only the test sections.
                        if ((schedulesDto.getBatchShiftSchedules() != null && !schedulesDto.getBatchShiftSchedules().isEmpty()) ||
                                (schedulesDto.getOfflineTests() != null && !schedulesDto.getOfflineTests().isEmpty()) ||
                                (schedulesDto.getOnlineTests() != null && !schedulesDto.getOnlineTests().isEmpty())) {
                            addOfflineTests(schedulesDto.getOfflineTests());
                            addOnlineTests(schedulesDto.getOnlineTests());
                            addBatches(schedulesDto.getBatchShiftSchedules());
                        } else {
                            recordNotFound("You don't have any schedule" , "Record not available");
                        }

                    }

                } else {
                    recordNotFound(jsonStr, "Sorry! Having trouble finding Batch's schedule");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, "" + e);
                recordNotFound("Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding Batch's schedule.");
            }
        }
    }
}
