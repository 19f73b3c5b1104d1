/*
 * Shows a month-by-month schedule calendar for one batch or one employee shift, using data from
 * two REST endpoints. On the first resume it fetches the calendar details (batch name, years and
 * months that have entries), fills the year spinner, and shows only the month buttons that have
 * entries for the chosen year. Choosing a year clicks the current month's button, or else the
 * first button shown. A month click fetches that month's rows and builds one row per date with its
 * lectures; each row and lecture has a popup menu that opens the day-schedule screen or passes
 * cancel, notify and detail actions to BatchShiftScheduleService. Two fields carry state between
 * these asynchronous steps: scheduleCalendarDetailRest, which month buttons and menus read, and
 * selectedMonthShortName, which makes a later resume reload that month instead of the details.
 */
package net.selsavan.eisdigital.att.schedule;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.attendance.dto.ScheduleCalendarDetailRest;
import com.selsavan.attendance.dto.ScheduleCalenderDTO;
import com.selsavan.base.ScheduleCalenderStatus;
import com.selsavan.emp.hib.Batchlecturescheduledaily;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class ScheduleCalenderView extends AppCompatActivity {

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Both come from the launching intent with 0 as the default; requests send batchId when it is
     * non-zero, otherwise empShiftId when non-zero, otherwise neither.
     */
    Integer batchId, empShiftId;
    BatchShiftScheduleService batchShiftScheduleService;
    Spinner spYear;
    Button btnJan, btnFeb, btnMar, btnApr, btnMay, btnJun, btnJul, btnAug, btnSep, btnOct, btnNov, btnDec;
    LinearLayout layoutSchedules;
    /**
     * Set only by the details response; prepareMonthButtons and the popup menus read its months
     * and batch name, so they rely on that response having been parsed first.
     */
    ScheduleCalendarDetailRest scheduleCalendarDetailRest;
    /**
     * Empty until a month button is clicked; onResume uses it to choose between reloading that
     * month and loading the full calendar details.
     */
    String selectedMonthShortName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every view id that initComponent and the row-building code look up;
        // a missing id gives a null view and a crash on first use.
        setContentView(R.layout.activity_schedule_calander_view);

        //initialize variables
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        batchId = getIntent().getIntExtra("batchId", 0);
        empShiftId = getIntent().getIntExtra("empShiftId", 0);
        // initComponent runs here, before onResume, so the dialog, service and views exist before
        // either async task can use them.
        initComponent();
    }

    /**
     * Builds the loading dialog and the schedule service with this activity as context, then looks
     * up the schedule container, the year spinner and all twelve month buttons once, for reuse by
     * every later refresh.
     */
    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        batchShiftScheduleService = new BatchShiftScheduleService(context);
        layoutSchedules = (LinearLayout) findViewById(R.id.layoutSchedules);
        spYear = (Spinner) findViewById(R.id.spYear);

        btnJan = (Button) findViewById(R.id.btnJan);
        btnFeb = (Button) findViewById(R.id.btnFeb);
        btnMar = (Button) findViewById(R.id.btnMar);

        btnApr = (Button) findViewById(R.id.btnApr);
        btnMay = (Button) findViewById(R.id.btnMay);
        btnJun = (Button) findViewById(R.id.btnJun);

        btnJul = (Button) findViewById(R.id.btnJul);
        btnAug = (Button) findViewById(R.id.btnAug);
        btnSep = (Button) findViewById(R.id.btnSep);

        btnOct = (Button) findViewById(R.id.btnOct);
        btnNov = (Button) findViewById(R.id.btnNov);
        btnDec = (Button) findViewById(R.id.btnDec);
    }

    /**
     * Runs on first start and again on each return to this screen, such as after the day-schedule
     * screen opened from a row menu, so the list reflects changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Once a month has been clicked, only that month's rows are fetched again, with the year
        // the spinner currently shows; the spinner and buttons from the first load stay as they
        // are.
        if (StringUtility.isNotEmpty(selectedMonthShortName)) {
            String selectedYear = (String) spYear.getSelectedItem();
            new GetCalenderScheduleDataRestAsyncTask(selectedMonthShortName, selectedYear).execute();
        } else {
            // No month has been chosen yet, so the full details load runs; it fills the spinner
            // and in turn clicks a month button.
            new GetScheduleCalendarDetailsAsyncTask().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and behaves like the back
        // button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the batch name, year list and month list for the batch or shift, shows a loading
     * dialog while the request runs, and then builds the year spinner and month buttons from the
     * result.
     */
    public class GetScheduleCalendarDetailsAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<String, Object>();

            // batchId wins when both ids are set; when both are 0 the request carries no id at
            // all.
            if (batchId != null && batchId != 0) {
                params.put("batchId", batchId);
            } else if (empShiftId != null && empShiftId != 0) {
                params.put("empShiftId", empShiftId);
            }

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getScheduleCalendarDetails";
            // The access token comes from stored preferences and goes with the request; the raw
            // response text is handed to onPostExecute.
            return HttpUtil.send(context, url, "POST", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String stringResponse) {
            try {
                // An error or failed response stops here with the response text in the dialog, so
                // scheduleCalendarDetailRest keeps its earlier value, which is null on a first
                // load.
                if (HttpUtil.hasError(stringResponse) || HttpUtil.isFailed(stringResponse)) {
                    customDialogWithMsg.showFailMessage("Failed to load, " + stringResponse, false);
                    return;
                }
                scheduleCalendarDetailRest = (ScheduleCalendarDetailRest) JsonUtil.jsonToObject(stringResponse, ScheduleCalendarDetailRest.class);

                setTitle(scheduleCalendarDetailRest.getBatch().getBatchName());

                List<String> years = scheduleCalendarDetailRest.getYears();
                ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, years);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spYear.setAdapter(adapter);
                // Each year change rebuilds the month buttons for that year and clicks the chosen
                // one, which loads that month's schedule through onClickMonth.
                spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Button btnMonth = prepareMonthButtons();
                        if (btnMonth != null) {
                            btnMonth.performClick();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        Button btnMonth = prepareMonthButtons();
                        if (btnMonth != null) {
                            btnMonth.performClick();
                        }
                    }
                });

                // The current year, formatted with the yyyy pattern, is looked up in the server's
                // year list so the spinner opens on it when present.
                int index = years.indexOf(DateUtility.dateToString(new Date(), "yyyy"));
                if (index >= 0) {
                    spYear.setSelection(index);
                } else {
                    // When the current year is missing, the buttons are built directly for the
                    // spinner's default selection so that a month still loads.
                    Button btnMonth = prepareMonthButtons();
                    if (btnMonth != null) {
                        btnMonth.performClick();
                    }
                }

                // The loading dialog closes here, but the month task started by performClick shows
                // its own dialog and closes it when its data arrives.
                customDialogWithMsg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure or a missing batch in the response ends up here, and the message
                // goes into the dialog.
                customDialogWithMsg.showFailMessage("Failed to details, " + e.getMessage(), false);
            }
        }
    }

    /**
     * Hides all twelve buttons, then shows those whose month appears in the server's month list
     * for the selected year. Returns the current month's button if it is shown, else the first
     * shown button in list order, else null when the year has no months.
     */
    private Button prepareMonthButtons() {
        hideAllMonthBtns();
        Button dateBtn = null, firstShownBtn = null;

        String selectedYear = (String) spYear.getSelectedItem();

        for (String month : scheduleCalendarDetailRest.getMonths()) {
            // Entries without the selected year's text are skipped; the rest have the year removed
            // and are trimmed, so an entry holding a short month name plus the year becomes just
            // the month name.
            if (!month.contains(selectedYear)) {
                continue;
            }

            String selectedMonth = month.replace(selectedYear, "").trim();
            Button[] btns;
            // Matching is exact and case-sensitive; a remainder other than the twelve three-letter
            // names shows no button.
            switch (selectedMonth) {
                case "Jan":
                    btns = showBtnByMonth("Jan", btnJan, firstShownBtn);
                    // Only non-null results overwrite, so dateBtn keeps the current-month button
                    // once found and firstShownBtn keeps the first button shown.
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Feb":
                    btns = showBtnByMonth("Feb", btnFeb, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Mar":
                    btns = showBtnByMonth("Mar", btnMar, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Apr":
                    btns = showBtnByMonth("Apr", btnApr, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "May":
                    btns = showBtnByMonth("May", btnMay, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Jun":
                    btns = showBtnByMonth("Jun", btnJun, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Jul":
                    btns = showBtnByMonth("Jul", btnJul, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Aug":
                    btns = showBtnByMonth("Aug", btnAug, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Sep":
                    btns = showBtnByMonth("Sep", btnSep, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Oct":
                    btns = showBtnByMonth("Oct", btnOct, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Nov":
                    btns = showBtnByMonth("Nov", btnNov, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
                case "Dec":
                    btns = showBtnByMonth("Dec", btnDec, firstShownBtn);
                    if (btns[0] != null) dateBtn = btns[0];
                    if (btns[1] != null) firstShownBtn = btns[1];
                    break;
            }
        }

        return dateBtn != null ? dateBtn : firstShownBtn;
    }

    /**
     * Makes the button visible with the unselected look and returns a pair: index 0 is the button
     * when forMonth matches today's MMM month text ignoring case, index 1 is the button only when
     * no button has been shown yet. The month check ignores the year, so in any selected year the
     * button for the current calendar month is preferred.
     */
    private Button[] showBtnByMonth(String forMonth, Button btnMonth, Button firstShownBtn) {
        btnMonth.setVisibility(View.VISIBLE);
        // setBackground needs API 16 or later; older devices get a plain white background instead
        // of the drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnMonth.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        } else {
            btnMonth.setBackgroundColor(getResources().getColor(R.color.white));
        }

        boolean isCurrentMonth = DateUtility.dateToString(new Date(), "MMM").equalsIgnoreCase(forMonth);
        return new Button[]{
                isCurrentMonth ? btnMonth : null,
                firstShownBtn != null ? null : btnMonth
        };
    }

    /**
     * Resets every month to GONE so that buttons left visible by a previously selected year do not
     * remain.
     */
    private void hideAllMonthBtns() {
        btnJan.setVisibility(View.GONE);
        btnFeb.setVisibility(View.GONE);
        btnMar.setVisibility(View.GONE);

        btnApr.setVisibility(View.GONE);
        btnMay.setVisibility(View.GONE);
        btnJun.setVisibility(View.GONE);

        btnJul.setVisibility(View.GONE);
        btnAug.setVisibility(View.GONE);
        btnSep.setVisibility(View.GONE);

        btnOct.setVisibility(View.GONE);
        btnNov.setVisibility(View.GONE);
        btnDec.setVisibility(View.GONE);
    }

    /**
     * Takes the clicked view, which must be a Button because of the cast. Rebuilding the buttons
     * first puts every visible month back to the unselected look, so only this one is then marked
     * selected.
     */
    public void onClickMonth(View view) {
        prepareMonthButtons();
        Button btnSelf = (Button) view;
        // The button's text, not a switch key, is both stored for onResume and sent as the byMonth
        // parameter.
        selectedMonthShortName = btnSelf.getText().toString();
        String selectedYear = (String) spYear.getSelectedItem();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnSelf.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
        } else {
            btnSelf.setBackgroundColor(getResources().getColor(R.color.green_xLight));
        }

        // Each click starts a new request; the month and year are passed in so the task does not
        // read the fields after they change.
        new GetCalenderScheduleDataRestAsyncTask(selectedMonthShortName, selectedYear).execute();
    }

    /**
     * Fetches the schedule rows for one month and year and hands them to prepareScheduleList,
     * which builds the list and closes the loading dialog.
     */
    public class GetCalenderScheduleDataRestAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Copied at construction so that a later month or year change does not alter the
         * parameters of a request already in flight.
         */
        String byMonth, byYear;

        public GetCalenderScheduleDataRestAsyncTask(String byMonth, String byYear) {
            this.byMonth = byMonth;
            this.byYear = byYear;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading Schedules...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<String, Object>();

            if (batchId != null && batchId != 0) {
                params.put("batchId", batchId);
            } else if (empShiftId != null && empShiftId != 0) {
                params.put("empShiftId", empShiftId);
            }

            // The month and year go with the same batch-or-shift id choice as the details request.
            params.put("byMonth", byMonth);
            params.put("byYear", byYear);

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/calenderScheduleDataRest";
            return HttpUtil.send(context, url, "POST", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String stringResponse) {
            try {
                // Failures close the dialog and put a not-found view with the response text into
                // the schedule container, rather than a popup.
                if (HttpUtil.hasError(stringResponse) || HttpUtil.isFailed(stringResponse)) {
                    customDialogWithMsg.dismiss();
                    CommonService.addRecordNotFoundView(context, layoutSchedules, stringResponse, "Failed to fetch data");
                    return;
                }
                List<ScheduleCalenderDTO> scheduleList = JsonUtil.jsonToList(stringResponse, ScheduleCalenderDTO.class);
                prepareScheduleList(scheduleList);
            } catch (Exception e) {
                customDialogWithMsg.dismiss();
                e.printStackTrace();
                // The exception message is joined to an empty string, so a null message shows as
                // the text null instead of failing.
                CommonService.addRecordNotFoundView(context, layoutSchedules, "" + e.getMessage(), "Something went wrong");
            }
        }
    }

    /**
     * Clears the previous month's rows first. A null or empty list shows a no-records view;
     * otherwise one row is added per entry in list order, the scroll view returns to the top, and
     * the loading dialog closes.
     */
    private void prepareScheduleList(List<ScheduleCalenderDTO> scheduleList) {
        layoutSchedules.removeAllViews();
        if (scheduleList == null || scheduleList.isEmpty()) {
            CommonService.addRecordNotFoundView(context, layoutSchedules, "Records not available", "There are no schedules found for given search criteria");
            customDialogWithMsg.dismiss();
            return;
        }
        for (final ScheduleCalenderDTO dto : scheduleList) {
            addScheduleRow(dto);
        }
        ScrollView mainScrollView = findViewById(R.id.mainScrollView);
        mainScrollView.fullScroll(ScrollView.FOCUS_UP);
        customDialogWithMsg.dismiss();
    }

    /**
     * Inflates one date row. A date without an attendance batch id gets an add action only;
     * otherwise the row shows times, status and one inflated child per lecture, each with its own
     * options menu.
     */
    private void addScheduleRow(final ScheduleCalenderDTO dto) {
        View scheduleRow = getLayoutInflater().inflate(R.layout.layout_calendar_schedule_row, null);

        final LinearLayout layoutLectures = scheduleRow.findViewById(R.id.layoutLectures);
        TextView tvDate = scheduleRow.findViewById(R.id.tvDate);
        tvDate.setText(dto.getDate());
        TextView tvDay = scheduleRow.findViewById(R.id.tvDay);
        tvDay.setText(dto.getDay());
        ImageView ivEditSchedule = scheduleRow.findViewById(R.id.ivEditSchedule);
        ivEditSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewThreeDot) {
                showScheduleEditOptions(viewThreeDot, dto);
            }
        });

        //Changing the background color of previous date
        String currDate = DateUtility.dateToString(new Date());
        // The row date is parsed with the dd/MMM/yy pattern and then re-formatted with
        // DateUtility's default format, so both sides of the comparison share that format.
        Date date = DateUtility.stringToDate(dto.getDate(), "dd/MMM/yy");
        String formattedDate = DateUtility.dateToString(date);
        String compareDate = DateUtility.compareTwoDate(formattedDate, currDate);
        // Past dates, where the comparison returns before, get a light gray background; today and
        // later dates keep the layout's default background.
        if (compareDate.equalsIgnoreCase("before")) {
            scheduleRow.setBackgroundColor(getResources().getColor(R.color.gray_xLight));
        }

        // A null attendance batch id means no schedule exists for that date. Times, status and
        // lectures are hidden, the icon becomes a plus with the add label, and the row is added
        // before returning.
        if (dto.getAttendanceBatchId() == null) {
            scheduleRow.findViewById(R.id.layoutScheduleTimeAndStatus).setVisibility(View.GONE);
            layoutLectures.setVisibility(View.GONE);
            ivEditSchedule.setImageResource(R.drawable.ic_add_plus_24dp);
            ((TextView) scheduleRow.findViewById(R.id.tvLabelEditSchedule)).setText(R.string.txt_add);
            layoutSchedules.addView(scheduleRow);
            return;
        }
        TextView tvScheduleTimes = scheduleRow.findViewById(R.id.tvScheduleTimes);
        // A missing start or end time shows as N/A, so an entry with only a start time reads as
        // that time, then to N/A.
        tvScheduleTimes.setText((StringUtility.isEmpty(dto.getTimeFrom()) ? "N/A" : dto.getTimeFrom()) + " to " + (StringUtility.isEmpty(dto.getTimeTo()) ? "N/A" : dto.getTimeTo()));
        TextView tvScheduleStatus = scheduleRow.findViewById(R.id.scheduleStatus);
        tvScheduleStatus.setText(dto.getScheduleStatus());
        // Status colors are applied only on API 16 and later; any status other than OnSchedule or
        // Cancel keeps the layout's default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (dto.getScheduleStatus() != null && dto.getScheduleStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                tvScheduleStatus.setBackground(getResources().getDrawable(R.drawable.border_green_simple));
                tvScheduleStatus.setTextColor(getResources().getColor(R.color.green));
            } else if (dto.getScheduleStatus() != null && dto.getScheduleStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {
                tvScheduleStatus.setBackground(getResources().getDrawable(R.drawable.border_red_simple));
                tvScheduleStatus.setTextColor(getResources().getColor(R.color.red_matte));
            }
        }

        // The row is freshly inflated, so clearing the lectures container drops only any children
        // the layout itself supplies.
        layoutLectures.removeAllViews();
        if (dto.getBatchLectures() != null && !dto.getBatchLectures().isEmpty()) {
            for (final Batchlecturescheduledaily dailyLecture : dto.getBatchLectures()) {
                View batchLecture = getLayoutInflater().inflate(R.layout.layout_calendar_schedule_lecture, null);
                TextView tvSubjectName = batchLecture.findViewById(R.id.tvSubjectName);
                // getBatchlecture must be non-null for every daily lecture, or building the row
                // throws.
                tvSubjectName.setText(dailyLecture.getBatchlecture().getLectureName());
                TextView tvFacultyName = batchLecture.findViewById(R.id.tvFacultyName);
                tvFacultyName.setText((StringUtility.isEmpty(dailyLecture.getFacultyName()) ? "N/A" : dailyLecture.getFacultyName()));
                TextView tvLectureStatus = batchLecture.findViewById(R.id.tvLectureStatus);
                tvLectureStatus.setText(dailyLecture.getStatus());

                // Lecture text colors apply on every API level: green for OnSchedule, red for
                // Cancel, blue for Marked, compared ignoring case; other statuses keep the default
                // color.
                if (dailyLecture.getStatus() != null && dailyLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
                    tvLectureStatus.setTextColor(getResources().getColor(R.color.green));
                } else if (dailyLecture.getStatus() != null && dailyLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {
                    tvLectureStatus.setTextColor(getResources().getColor(R.color.red_matte));
                } else if (dailyLecture.getStatus() != null && dailyLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                    tvLectureStatus.setTextColor(getResources().getColor(R.color.blue_matte));
                }

                TextView tvTimesLecture = batchLecture.findViewById(R.id.tvTimesLecture);
                tvTimesLecture.setText((StringUtility.isEmpty(dailyLecture.getStrStimeFrom()) ? "N/A" : dailyLecture.getStrStimeFrom()) + " to " + (StringUtility.isEmpty(dailyLecture.getStrStimeTo()) ? "N/A" : dailyLecture.getStrStimeTo()));
                ImageView imgEditLecture = batchLecture.findViewById(R.id.ivLectureThreeDots);
                imgEditLecture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewThreeDot) {
                        // The date is converted again at click time into the same default format
                        // used for the past-date check and passed on as the lecture's date.
                        Date date = DateUtility.stringToDate(dto.getDate(), "dd/MMM/yy");
                        String formattedDate = DateUtility.dateToString(date);
                        showLectureOptions(viewThreeDot, dailyLecture, formattedDate);
                    }
                });
                layoutLectures.addView(batchLecture);
            }
        }
        layoutSchedules.addView(scheduleRow);
    }

    /**
     * Handles the row's icon. With no attendance batch id it opens the day-schedule screen for
     * that date with batchId and no schedule or lecture ids. Otherwise it shows the schedule menu,
     * with items hidden or renamed by date and status.
     */
    private void showScheduleEditOptions(View viewThreeDot, final ScheduleCalenderDTO dto) {
        Date date = DateUtility.stringToDate(dto.getDate(), "dd/MMM/yy");
        final String formattedDate = DateUtility.dateToString(date);
        if (dto.getAttendanceBatchId() == null) {
            AppNavigator.oneDaySchedule(context, batchId, null, formattedDate, null, null);
            return;
        }

        PopupMenu popupMenu = new PopupMenu(context, viewThreeDot);
        popupMenu.getMenuInflater().inflate(R.menu.schedule_edit_options, popupMenu.getMenu());

        String currDate = DateUtility.dateToString(new Date());
        String compareResult = DateUtility.compareTwoDate(formattedDate, currDate);
        // Notify is hidden for past dates, using the same before result that grays the row.
        if (compareResult.equalsIgnoreCase("before")) {
            popupMenu.getMenu().findItem(R.id.notify).setVisible(false);
        }

        // The cancel item reads Do Cancel for OnSchedule and Do Schedule for a status equal to
        // Cancel ignoring case; for any other or null status it is hidden.
        if (dto.getScheduleStatus() != null && dto.getScheduleStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
            popupMenu.getMenu().findItem(R.id.cancelSchedule).setTitle("Do Cancel");
        } else if (dto.getScheduleStatus() != null && dto.getScheduleStatus().equalsIgnoreCase("Cancel")) {
            popupMenu.getMenu().findItem(R.id.cancelSchedule).setTitle("Do Schedule");
        } else {
            popupMenu.getMenu().findItem(R.id.cancelSchedule).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.cancelSchedule) {
                    // The status passed equals the row's current one: OnSchedule when the title is
                    // Do Cancel, Cancel when it is Do Schedule. The final true marks this as a
                    // status change, while notify passes false.
                    String CancelSchedule = ScheduleCalenderStatus.OnSchedule.getName();
                    if (item.getTitle().toString().equalsIgnoreCase("Do Schedule")) {
                        CancelSchedule = ScheduleCalenderStatus.Cancel.getName();
                    }
                    batchShiftScheduleService.showBatchScheduleNotifyPopup(dto.getAttendanceBatchId(), CancelSchedule, false,
                            scheduleCalendarDetailRest.getBatch().getBatchName(), "", true);
                    return true;
                } else if (itemId == R.id.notify) {
                    // Notify passes the row's current status unchanged, with false for the lecture
                    // flag and an empty lecture name because it targets the whole day.
                    batchShiftScheduleService.showBatchScheduleNotifyPopup(dto.getAttendanceBatchId(), dto.getScheduleStatus(), false,
                            scheduleCalendarDetailRest.getBatch().getBatchName(), "", false);
                    return true;
                } else if (itemId == R.id.edit) {
                    // Builds a comma list of daily lecture ids with Marked status; for Marked ids
                    // 4 and 9 the loop yields ,4,9 and the substring step makes it 4,9. With no
                    // Marked lectures it stays empty.
                    String lectureIds = "";
                    if (dto.getBatchLectures() != null && dto.getBatchLectures().size() > 0) {
                        for (Batchlecturescheduledaily l : dto.getBatchLectures()) {
                            // This comparison ignores case, and a lecture with a null status is
                            // skipped.
                            if (l.getStatus() != null && l.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName()))
                                lectureIds += "," + l.getBatchLectureScheduleDailyId();
                        }
                        if (lectureIds.length() > 0) lectureIds = lectureIds.substring(1);
                    }
                    // The edit path opens the same day-schedule screen as the add path, this time
                    // with the attendance batch id and the Marked lecture ids.
                    AppNavigator.oneDaySchedule(context, batchId, null, formattedDate, dto.getAttendanceBatchId(), lectureIds);
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Shows the options for one lecture. backDate is the lecture's date in DateUtility's default
     * format, compared with today to decide which items appear.
     */
    private void showLectureOptions(View viewThreeDot, final Batchlecturescheduledaily dailyLecture, String backDate) {
        PopupMenu popupMenu = new PopupMenu(context, viewThreeDot);
        popupMenu.getMenuInflater().inflate(R.menu.schedule_lecture_options_menu, popupMenu.getMenu());
        // The cancel title follows the lecture's own status the same way as the day menu; a null
        // or other status hides the item.
        if (dailyLecture.getStatus() != null && dailyLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.OnSchedule.getName())) {
            popupMenu.getMenu().findItem(R.id.cancelSchedule).setTitle("Do Cancel");
        } else if (dailyLecture.getStatus() != null && dailyLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName())) {
            popupMenu.getMenu().findItem(R.id.cancelSchedule).setTitle("Do Schedule");
        } else {
            popupMenu.getMenu().findItem(R.id.cancelSchedule).setVisible(false);
        }

        String currDate = DateUtility.dateToString(new Date());

        String compareResult = DateUtility.compareTwoDate(backDate, currDate);
        if (compareResult.equalsIgnoreCase("before")) {
            popupMenu.getMenu().findItem(R.id.notify).setVisible(false);
        }

        // Add-detail is hidden when the comparison of the lecture date with today returns After,
        // or when the lecture is cancelled.
        if (compareResult.equalsIgnoreCase("After") || (dailyLecture.getStatus() != null && dailyLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Cancel.getName()))) {
            popupMenu.getMenu().findItem(R.id.addDetail).setVisible(false);
        }

        // A Marked lecture loses both notify and add-detail whatever its date, leaving at most the
        // cancel item, and that item is already hidden because Marked is neither OnSchedule nor
        // Cancel.
        if (dailyLecture.getStatus() != null && dailyLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
            popupMenu.getMenu().findItem(R.id.notify).setVisible(false);
            popupMenu.getMenu().findItem(R.id.addDetail).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.addDetail) {
                    // Marked lectures open the attendance list; any other status fetches the
                    // lecture's details for entry.
                    if (dailyLecture.getStatus() != null && dailyLecture.getStatus().equalsIgnoreCase(ScheduleCalenderStatus.Marked.getName())) {
                        batchShiftScheduleService.getLectureAttList(dailyLecture.getBatchLectureScheduleDailyId(), null);
                        return true;
                    }
                    batchShiftScheduleService.fetchLectureDetails(dailyLecture.getBatchLectureScheduleDailyId(), null, null);
                    return true;
                } else if (itemId == R.id.cancelSchedule) {
                    // As in the day menu, the status passed is the lecture's current one, picked
                    // from the item title; true after the status marks this as a single lecture,
                    // and the lecture name goes along with the batch name.
                    String CancelSchedule = ScheduleCalenderStatus.OnSchedule.getName();
                    if (item.getTitle().toString().equalsIgnoreCase("Do Schedule")) {
                        CancelSchedule = ScheduleCalenderStatus.Cancel.getName();
                    }
                    batchShiftScheduleService.showBatchScheduleNotifyPopup(dailyLecture.getBatchLectureScheduleDailyId(), CancelSchedule, true,
                            scheduleCalendarDetailRest.getBatch().getBatchName(), dailyLecture.getBatchlecture().getLectureName(), true);
                    return true;
                } else if (itemId == R.id.notify) {
                    // Notify passes the lecture's current status with the status-change flag
                    // false, using the same lecture id and names as the cancel action.
                    batchShiftScheduleService.showBatchScheduleNotifyPopup(dailyLecture.getBatchLectureScheduleDailyId(), dailyLecture.getStatus(), true,
                            scheduleCalendarDetailRest.getBatch().getBatchName(), dailyLecture.getBatchlecture().getLectureName(), false);
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

}
