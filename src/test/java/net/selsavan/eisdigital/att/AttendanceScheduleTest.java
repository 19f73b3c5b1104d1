/*
 * Robolectric tests of batch and lecture attendance, lecture details, schedules, the schedule
 * calendar, attendance summaries and the attendance inbox, run against Store data. Each test
 * builds a new AppDriver, changes Store first where it needs other data, logs in by role and moves
 * through the screens by drawer keys, clicks, dialogs and popup menus. Assertions read the
 * rendered text through AppDriver.describe or texts, and the Store rows the app wrote. Dates are
 * reckoned from Store.today(), so the seeded "today", "yesterday" and "three days ago" stay
 * relative. The static helpers open the calendar, set a custom range, find a calendar day row, and
 * click popup menu items, adapter rows and drop-down entries.
 */
package net.selsavan.eisdigital.att;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;


import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.att.batch.AddBatchAttendanceActivity;
import net.selsavan.eisdigital.att.lecture.AddLectureAttendanceTabbedActivity;
import net.selsavan.eisdigital.att.lecture.AddLectureDetailActivity;
import net.selsavan.eisdigital.att.lecture.SelectTopicExpandableListViewActivity;
import net.selsavan.eisdigital.att.report.AttPresentSummaryActivity;
import net.selsavan.eisdigital.att.report.AttSummaryActivity;
import net.selsavan.eisdigital.att.report.AttSummaryReportActivity;
import net.selsavan.eisdigital.att.schedule.BatchScheduleFormActivity;
import net.selsavan.eisdigital.att.schedule.OneDayScheduleActivity;
import net.selsavan.eisdigital.att.schedule.ScheduleCalenderView;
import net.selsavan.eisdigital.base.dao.PushNotificationHandlerService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysScheduledBatches;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Locale;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.find;

/** Attendance and schedules, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceScheduleTest {

    /** Faculty marks the student present for today, saves it, then notifies parents from the success sheet. */
    @Test
    public void markBatchAttendanceAndNotify() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        AddBatchAttendanceActivity screen = (AddBatchAttendanceActivity) app.menu("addAttendance");
        // pick hands the matching drop-down row to the field's item listener, as a tap on the
        // suggestion does.
        pick(app, (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteBatch), "JFS-Morning");
        // Searching loads the batch's students for the chosen date, which defaults to today.
        app.click(R.id.btnSearchStud);
        // the "all present" switch is off, so the row starts absent; a tap marks her present
        app.click("Sana Student");
        app.click(R.id.btnSaveAtt);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Attendance added Successfully."));
        // The mark is found by batch 1 and today's date, and exactly one row proves the save wrote
        // a single student.
        List<ObjectNode> marks = Store.get().find("batchAttendance", r -> Store.is(r, "batchId", 1) && Store.today().equals(Store.date(r, "date")));
        assertEquals(1, marks.size());
        assertEquals("P", Store.text(marks.get(0), "attendance"));

        app.clickInDialog("Send Notification");
        // "Action" sends the notification with the options the sheet offers by default.
        app.clickInDialog("Action");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Notification sent for 1 student(s)"));
        ObjectNode sent = Store.get().first("sentMessages", r -> "App".equals(Store.text(r, "channel")));
        // The first message stored on the App channel carries the attendance text.
        assertTrue(Store.text(sent, "text"), Store.text(sent, "text").startsWith("Parent: Sana Student was marked present"));
    }

    /** Faculty's own schedule: today's lectures, then the week (tests, tomorrow's lecture, which can't take attendance yet). */
    @Test
    public void myScheduledLecturesTodayAndThisWeek() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        Activity screen = app.menu("myBatchSchedule");
        assertTrue(screen instanceof TodaysScheduledBatches);
        String today = AppDriver.describe(screen);
        assertTrue(today, today.contains("Core Java - Collections") && today.contains("Batch: JFS-Morning") && today.contains("Python - Pandas"));
        // Today's view leaves out tomorrow's lecture and the unit test that only the week shows.
        assertFalse(today, today.contains("Core Java - Streams") || today.contains("Core Java Unit Test"));
        assertTrue(today, today.contains("My Batch's Schedule"));

        // The weekly menu item reloads the same screen with the week's schedule and a changed
        // heading.
        app.menuItem(screen, R.id.menuWeeklySchedule);
        String week = AppDriver.describe(screen);
        assertTrue(week, week.contains("Core Java - Streams") && week.contains("Core Java Unit Test") && week.contains("Java Basics Quiz"));
        assertTrue(week, week.contains("My Batch's Schedule (Weekly's)"));
        // The faculty's subjects are shown in one text joined by ", ".
        assertNotNull(week, find(screen.getWindow().getDecorView(), "Core Java, Spring Boot"));
        app.click("Core Java - Streams");
        // A lecture dated after today can be listed but not opened for attendance.
        assertEquals("Cannot add on future Lecture", AppDriver.lastToast());

        // a range with no schedule shows its message alone, without the week's tests under it
        customRange(app, screen, Store.today().minusDays(60), Store.today().minusDays(59));
        String none = AppDriver.describe(screen);
        assertTrue(none, none.contains("You don't have any schedule") && !none.contains("Core Java Unit Test") && !none.contains("Java Basics Quiz"));

        // a range whose days have one digit (the 4th to the 9th) lists its own lectures, not today's
        LocalDate fourth = Store.today().plusMonths(2).withDayOfMonth(4);
        // deepCopy leaves seeded schedule 3 unchanged, and removing scheduleId lets insert assign
        // a new id.
        ObjectNode later = Store.get().byId("schedules", "scheduleId", 3).deepCopy();
        later.remove("scheduleId");
        // The copy falls on the 5th of the month two months ahead, inside the 4th-to-9th range
        // below.
        later.put("date", Store.iso(fourth.plusDays(1)));
        ((ObjectNode) later.get("lectures").get(0)).put("lectureId", 6).put("lectureName", "Core Java - Generics");
        Store.get().insert("schedules", "scheduleId", later);
        customRange(app, screen, fourth, fourth.plusDays(5));
        String days = AppDriver.describe(screen);
        // Only the copy's lecture shows, proving the range filtered by its own dates and did not
        // fall back to today.
        assertTrue(days, days.contains("Core Java - Generics") && !days.contains("Core Java - Collections"));
    }

    /** Schedules, the other entry: all of the branch's schedules for the back office, where "my" schedule is empty for the admin. */
    @Test
    public void allSchedulesVersusMine() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        // The admin teaches nothing, so "my" schedule is empty while the branch-wide entry below
        // lists the batches.
        assertTrue(AppDriver.describe(app.menu("myBatchSchedule")).contains("You don't have any schedule"));
        String all = AppDriver.describe(app.menu("allBatchSchedule"));
        // The branch's schedules include two of the batches, and TA-Noon is absent from them.
        assertTrue(all, all.contains("Batch: JFS-Morning") && all.contains("Batch: DS-Evening") && !all.contains("TA-Noon"));
    }

    /** Today's lecture gets its details (a topic, a remark), then the student's attendance in it. */
    @Test
    public void lectureDetailsThenLectureAttendance() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        app.menu("myBatchSchedule");
        app.click("Core Java - Collections");
        AddLectureDetailActivity detail = (AddLectureDetailActivity) app.follow();
        // The detail form starts with the scheduled start time of the lecture.
        assertEquals("10:00 AM", ((TextView) detail.findViewById(R.id.tvSchTimeFrom)).getText().toString());
        // Tapping the topic field opens topic selection, which returns to the detail form when its
        // save is tapped.
        app.click(R.id.etTopicCovered);
        app.followTo(SelectTopicExpandableListViewActivity.class);
        app.click("Map and HashMap");
        app.click(R.id.btnSaveTopic);
        detail = app.followTo(AddLectureDetailActivity.class);
        // another faculty of the subject, picked from the drop-down, is the one saved
        AppDriver.type(detail, R.id.tvFaculty, "Manoj");
        app.settle();
        pick(app, (AutoCompleteTextView) detail.findViewById(R.id.tvFaculty), "Manoj Manager");
        AppDriver.type(detail, R.id.etRemark, "Covered maps");
        app.click("Save");
        assertEquals("Lecture Detail saved", AppDriver.lastToast());
        // The first seeded schedule's first lecture is the one just detailed.
        JsonNode lecture = Store.get().table("schedules").get(0).get("lectures").get(0);
        assertEquals("Marked", lecture.get("status").asText());
        assertEquals("Covered maps", lecture.get("remark").asText());
        // topicIds holds the id of the chosen topic, and facultySubjectId 7 comes from the faculty
        // picked in the drop-down.
        assertEquals("[2]", lecture.get("topicIds").toString());
        assertEquals(7, lecture.get("facultySubjectId").asInt());

        // the batch's course has subjects, so the tabbed screen opens; the student starts absent, a tap marks her present
        Activity attendance = app.followTo(AddLectureAttendanceTabbedActivity.class);
        app.click("Sana Student");
        app.click(R.id.btnSaveAtt);
        // The count in the toast is the number of students whose attendance was saved.
        assertEquals("Attendance saved for 1 student(s)", AppDriver.lastToast());
        assertTrue(attendance.isFinishing());
        ObjectNode mark = Store.get().first("lectureAttendance", r -> Store.is(r, "batchLectureScheduleDailyId", 1));
        assertEquals("P", Store.text(mark, "attendance"));
    }

    /** A weekly schedule for JFS-Morning: Monday, one Core Java lecture 10-11 with its faculty (dates out of order are refused first); saved and laid out, then the calendar opens. */
    @Test
    public void weeklyBatchSchedule() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        BatchScheduleFormActivity form = (BatchScheduleFormActivity) app.menu("addBatchSchedule");
        // Picking days is refused until a batch is chosen.
        app.click("Select Days");
        assertEquals("Please Select Batch", AppDriver.lastToast());
        app.click("Select Batch : Tap here");
        app.clickInDialog("JFS-Morning");
        app.clickInDialog("OK");
        app.click("Select Days");
        app.click("Monday");
        // Back closes the day picker and keeps Monday.
        form.onBackPressed();
        app.settle();
        // clickIn searches only layoutScheduleDays, so the Monday entry of the form is opened and
        // not the picker's.
        app.clickIn(form.findViewById(R.id.layoutScheduleDays), "Monday");
        app.click("Add Lecture");
        app.click(R.id.etSubject);
        // The subject dialog is a list, so clickRow fires its item click.
        clickRow(app, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Core Java");
        AppDriver.type(form, R.id.etLectureTimeFrom, "10:00 AM");
        AppDriver.type(form, R.id.etLectureTimeTo, "11:00 AM");
        app.click("Done");
        // The default end date is kept so it can be restored after the refused save.
        String dateTo = ((TextView) form.findViewById(R.id.etDateTo)).getText().toString();
        // Setting the end date to yesterday puts it before the start date.
        AppDriver.type(form, R.id.etDateTo, Store.dmy(Store.today().minusDays(1)));
        app.click("Save Schedule");
        // The order error is set on the start-date field, not the end one.
        assertEquals("Date From must less than Date To", String.valueOf(((TextView) form.findViewById(R.id.etDateFrom)).getError()));
        AppDriver.type(form, R.id.etDateTo, dateTo);
        app.click("Save Schedule");
        assertEquals("Schedule Saved", AppDriver.lastToast());

        ObjectNode weekly = Store.get().first("weeklySchedules", r -> Store.is(r, "batchId", 1));
        assertEquals("Monday", weekly.get("schedules").get(0).get("day").asText());
        // The lecture keeps facultySubjectId 1, the subject's faculty from the chosen subject.
        assertEquals(1, weekly.get("schedules").get(0).get("batchLectures").get(0).get("facultySubjectId").asInt());
        // nextOrSame gives today when today is Monday; a Wednesday gives the following Monday. The
        // weekly plan is laid out as a dated schedule on that day.
        LocalDate nextMonday = Store.today().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        ObjectNode laidOut = Store.get().first("schedules", r -> Store.is(r, "batchId", 1) && nextMonday.equals(Store.date(r, "date")));
        assertEquals("Core Java", laidOut.get("lectures").get(0).get("lectureName").asText());
        // A successful save goes on to the calendar screen.
        assertTrue(app.follow() instanceof ScheduleCalenderView);
    }

    /** A batch chosen after another starts from its own weekly days, without the first batch's. */
    @Test
    public void weeklyScheduleOfAnotherBatch() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        Activity form = app.menu("addBatchSchedule");
        app.click("Select Batch : Tap here");
        app.clickInDialog("DS-Evening");
        app.clickInDialog("OK");
        // DS-Evening already has a weekly schedule, so its Monday is filled in.
        assertEquals("Monday", AppDriver.text(form, R.id.tvSelectedDays));
        // The chosen batch's name now stands where the tap-here prompt was; tapping it reopens the
        // batch choice.
        app.click("DS-Evening");
        app.clickInDialog("JFS-Morning");
        app.clickInDialog("OK");
        // JFS-Morning has no weekly days, so the prompt returns instead of keeping DS-Evening's.
        assertEquals("Please Select Days", AppDriver.text(form, R.id.tvSelectedDays));
    }

    /** The calendar of DS-Evening (it has a weekly schedule, so the form offers it): this month's days, today's lecture; another month. */
    @Test
    public void scheduleCalendarOfABatch() {
        AppDriver app = new AppDriver();
        ScheduleCalenderView calendar = openCalendar(app);
        assertEquals("DS-Evening", calendar.getTitle().toString());
        // calendarRow finds the day by its "dd/MMM/yy" text and returns the row the calendar lists
        // for it.
        String today = texts(calendarRow(calendar, Store.today()));
        assertTrue(today, today.contains("Python - Pandas") && today.contains("OnSchedule") && today.contains("06:00 PM to 08:00 PM"));

        LocalDate nextMonth = Store.today().plusMonths(1).withDayOfMonth(1);
        Spinner years = calendar.findViewById(R.id.spYear);
        // The year spinner holds years as strings; next month can fall in the next year, so
        // December moves to January of the following year.
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).equals(String.valueOf(nextMonth.getYear()))) {
                years.setSelection(i);
            }
        }
        app.settle();
        // The month buttons are searched from the root view by their three-letter English name.
        app.clickIn(calendar.findViewById(R.id.btnJan).getRootView(), nextMonth.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)));
        // The first day of next month shows its weekday name, so the other month's days were
        // drawn.
        assertTrue(texts(calendarRow(calendar, nextMonth)).contains(nextMonth.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)));
        // Today's lecture is gone once another month is shown.
        assertFalse(texts(calendar.findViewById(R.id.layoutSchedules)).contains("Python - Pandas"));
    }

    /** Today's schedule of DS-Evening edited from the calendar: the lecture now starts 06:30 PM. */
    @Test
    public void editOneDaysSchedule() {
        AppDriver app = new AppDriver();
        ScheduleCalenderView calendar = openCalendar(app);
        // The edit icon in today's row opens a popup menu, and popupItem chooses from it.
        calendarRow(calendar, Store.today()).findViewById(R.id.ivEditSchedule).performClick();
        popupItem(app, R.id.edit);
        OneDayScheduleActivity oneDay = (OneDayScheduleActivity) app.follow();
        assertTrue(AppDriver.describe(oneDay), AppDriver.describe(oneDay).contains("Batch: DS-Evening"));
        assertEquals("Python", ((TextView) oneDay.findViewById(R.id.etSubject)).getText().toString());
        AppDriver.type(oneDay, R.id.etLectureTimeFrom, "06:30 PM");
        app.click("Save");
        assertEquals("Updated", AppDriver.lastToast());
        ObjectNode schedule = Store.get().byId("schedules", "scheduleId", 2);
        // The new start time is written both to the schedule and to its lecture.
        assertEquals("06:30 PM", Store.text(schedule, "timeFrom"));
        assertEquals("06:30 PM", schedule.get("lectures").get(0).get("timeFrom").asText());
        // The edit keeps the lecture's facultySubjectId of 3.
        assertEquals(3, schedule.get("lectures").get(0).get("facultySubjectId").asInt());
    }

    /** Today's DS-Evening schedule cancelled from the calendar with a reason; its lecture follows. */
    @Test
    public void cancelABatchSchedule() {
        AppDriver app = new AppDriver();
        ScheduleCalenderView calendar = openCalendar(app);
        calendarRow(calendar, Store.today()).findViewById(R.id.ivEditSchedule).performClick();
        // Cancel opens a dialog whose reason field is filled before "Do Cancel".
        popupItem(app, R.id.cancelSchedule);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etReason)).setText("Trainer on leave");
        app.clickInDialog("Do Cancel");
        assertEquals("Success", AppDriver.lastToast());
        ObjectNode schedule = Store.get().byId("schedules", "scheduleId", 2);
        assertEquals("Cancel", Store.text(schedule, "status"));
        assertEquals("Trainer on leave", Store.text(schedule, "cancelReason"));
        // Cancelling the schedule also marks its lecture "Cancel".
        assertEquals("Cancel", schedule.get("lectures").get(0).get("status").asText());
        // The calendar row redraws with the cancelled status.
        assertTrue(texts(calendarRow(calendar, Store.today())).contains("Cancel"));
    }

    /** The student's own attendance summary (5 marked days: 3 present, 1 absent, 1 leave) and its batch-wise summary. */
    @Test
    public void attendanceSummaryOfAStudent() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        AttSummaryActivity summary = (AttSummaryActivity) app.menu("attSummary");
        // Five marked days: 3 present is 3 / 5 = 60%, while 1 absent and 1 leave are 1 / 5 = 20%
        // each.
        assertEquals("5", ((TextView) summary.findViewById(R.id.tvTotalClasses)).getText().toString());
        assertEquals("Present 60%", ((TextView) summary.findViewById(R.id.btnPresent)).getText().toString());
        assertEquals("Absent 20%", ((TextView) summary.findViewById(R.id.btnAbsent)).getText().toString());
        assertEquals("Leave 20%", ((TextView) summary.findViewById(R.id.btnLeave)).getText().toString());
        assertTrue(AppDriver.describe(summary), AppDriver.describe(summary).contains("Sana Student"));

        app.click("Batch Wise Summary");
        String batchWise = AppDriver.describe(app.follow());
        assertTrue(batchWise, batchWise.contains("Java Full Stack - Morning"));
    }

    /** Drill-down from the summary: the present split, the absent share, then the day list of absences. */
    @Test
    public void attendanceDrillDown() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        AttSummaryActivity summary = (AttSummaryActivity) app.menu("attSummary");
        app.click(R.id.btnPresent);
        Activity present = app.follow();
        assertTrue(present instanceof AttPresentSummaryActivity);
        String text = AppDriver.describe(present);
        assertTrue(text, text.contains("Present 3") && text.contains("Total Classes 5"));

        // open restarts the summary with its first intent, so the absent button is tapped on a
        // fresh summary screen.
        app.open(AttSummaryActivity.class, summary.getIntent());
        app.click(R.id.btnAbsent);
        Activity absent = app.follow();
        assertTrue(AppDriver.describe(absent), AppDriver.describe(absent).contains("Absent 1"));
        app.click("View Details");
        Activity days = app.follow();
        assertTrue(days instanceof AttSummaryReportActivity);
        text = AppDriver.describe(days);
        // The absence three days ago is listed; yesterday is not an absence for this student.
        assertTrue(text, text.contains(Store.dmy(Store.today().minusDays(3))) && !text.contains(Store.dmy(Store.today().minusDays(1))));
    }

    /** Attendance pushes kept by the app (as its push worker stores them) are listed apart from other pushes; Delete All empties them. */
    @Test
    public void attendanceInbox() throws Exception {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        // The push store is written directly, as the push worker does; it has to be opened before
        // it is saved to.
        PushNotificationHandlerService pushes = new PushNotificationHandlerService(app.current());
        pushes.open();
        Integer inst = PrefHelper.get(app.current()).getInstId();
        // Only the ACT_ATTN_BO_NOTIF type belongs to the attendance inbox; the ACT_Message push
        // below must stay out of it.
        pushes.savePushMessage("Attendance", "JFS-Morning: 1 present, 0 absent", "ACT_ATTN_BO_NOTIF", "{\"tag\":\"ATT_Batch\"}", System.currentTimeMillis(), inst);
        pushes.savePushMessage("Holiday", "Institute closed on Monday", "ACT_Message", "", System.currentTimeMillis(), inst);

        Activity inbox = app.menu("attendanceInbox");
        String text = AppDriver.describe(inbox);
        assertTrue(text, text.contains("JFS-Morning: 1 present, 0 absent") && !text.contains("Institute closed on Monday"));

        app.menuItem(inbox, R.id.action_del_all);
        app.clickInDialog("Yes");
        assertTrue(AppDriver.describe(inbox).contains("You don't have any notification"));
        // Delete All removes the attendance pushes of the institute and nothing else, so one push
        // is left in total.
        assertEquals(0, pushes.findInboxMessageList("ACT_ATTN_BO_NOTIF", inst).size());
        assertEquals(1, pushes.findInboxMessageList().size());
    }

    /** A lecture's attendance, other branch: a lecture whose details are in (Marked) opens its attendance at once; a long-press moves the student out of it. */
    @Test
    public void moveStudentOutOfLecture() {
        AppDriver app = new AppDriver();
        ((ObjectNode) Store.get().table("schedules").get(0).get("lectures").get(0)).put("status", "Marked");
        app.startAndLogin("Faculty");
        app.menu("myBatchSchedule");
        app.click("Core Java - Collections");
        Activity attendance = app.followTo(AddLectureAttendanceTabbedActivity.class);
        View row = find(attendance.findViewById(R.id.viewpager), "Sana Student");
        // The long-press listener sits on a row ancestor of the name text, so the loop climbs
        // until it reaches a long-clickable view.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        app.settle();
        clickRow(app, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Move to not in Lecture");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Student Sana Student is moved."));
        ObjectNode member = Store.get().first("lectureMembers", r -> Store.is(r, "batchLectureScheduleDailyId", 1));
        // The member row for lecture 1 holds the student's enquiryId 1 with inLecture false.
        assertEquals(1L, (long) Store.intOf(member, "enquiryId"));
        assertFalse(Store.bool(member, "inLecture"));

        // "not in lecture" tab: all checked, then Sana unchecked; back from the other tab she stays unchecked and is not moved
        ViewPager pager = attendance.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        app.settle();
        // Check All selects every student on the "not in lecture" tab before the student is
        // unchecked.
        attendance.findViewById(R.id.cbCheckAll).performClick();
        app.settle();
        find(attendance.findViewById(R.id.recyclerStudNotInLect), "Sana Student").performClick();
        pager.setCurrentItem(0);
        app.settle();
        pager.setCurrentItem(1);
        app.settle();
        // The unchecked state survives the tab switch, so the ViewPager's page rebuild does not
        // restore the check.
        assertFalse(((CheckBox) find(attendance.findViewById(R.id.recyclerStudNotInLect), "Sana Student")).isChecked());
        app.click(R.id.btnMoveToLecture);
        // With nobody checked, the move is refused and the member stays out of the lecture.
        assertEquals("No Student selected to move", AppDriver.lastToast());
        assertFalse(Store.bool(member, "inLecture"));
    }

    /**
     * Batch attendance: the batches can't load; no batch chosen; a day already marked opens for UPDATE (Notify
     * shows only then; absent now, without times); the notify popup needs an option.
     */
    @Test
    public void batchAttendanceRules() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        // Stopping the server makes the batch list fail to load; finally restarts it so the rest
        // of the test has a server even when the check above fails.
        StubServer.stop();
        try {
            Activity failed = app.menu("addAttendance");
            // no batch field, Reset, Search or date that would do nothing
            View page = failed.getWindow().getDecorView();
            assertTrue(AppDriver.describe(failed), find(page, "Search") == null && find(page, "Reset") == null && !failed.findViewById(R.id.etDate).isShown());
        } finally {
            StubServer.startDefault();
        }
        AddBatchAttendanceActivity screen = (AddBatchAttendanceActivity) app.menu("addAttendance");
        // Notify appears only once an already-marked day is loaded.
        assertTrue(AppDriver.describe(screen), find(screen.getWindow().getDecorView(), "Notify") == null);
        app.click(R.id.btnSearchStud);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Please select a batch"));

        pick(app, (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteBatch), "JFS-Morning");
        // Yesterday already has marks, so the search opens the saved day for update.
        AppDriver.type(screen, R.id.etDate, Store.dmy(Store.today().minusDays(1)));
        app.click(R.id.btnSearchStud);
        assertEquals("UPDATE", ((TextView) screen.findViewById(R.id.btnSaveAtt)).getText().toString());
        // The batch is locked while an existing day is open for update.
        assertFalse(screen.findViewById(R.id.autoCompleteBatch).isEnabled());
        app.click("Notify");
        app.clickInDialog("Action");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Notification sent for 1 student(s)"));
        // On a day marked present, the tap makes the student absent.
        app.click("Sana Student");
        app.click(R.id.btnSaveAtt);
        ObjectNode mark = Store.get().byId("batchAttendance", "attendanceId", 1);
        assertEquals("A", Store.text(mark, "attendance"));
        // Absent marks carry no in or out time, not even empty ones.
        assertFalse(mark.toString(), mark.has("inTime") || mark.has("outTime"));

        app.clickInDialog("Send Notification");
        // Choosing only Parent before Action gets the toast and sends nothing.
        app.clickInDialog("Parent");
        app.clickInDialog("Action");
        assertEquals("Option not selected", AppDriver.lastToast());

        // the attendance summary for staff: it covers the batch's marked days, yesterday's now absent; then yesterday alone
        AttSummaryActivity summary = (AttSummaryActivity) app.menu("attSummary");
        assertEquals("5", AppDriver.text(summary, R.id.tvTotalClasses));
        // The student's 3 present, 1 absent and 1 leave become 2, 2 and 1 after yesterday changed
        // to absent, so absent is 2 / 5 = 40% and present 40%.
        assertEquals("Absent 40%", AppDriver.text(summary, R.id.btnAbsent));
        // the drill-down for staff: the present split, then the day list of absences
        app.click("Present 40%");
        Activity present = app.follow();
        String text = AppDriver.describe(present);
        assertTrue(text, text.contains("Present 2") && text.contains("Total Classes 5"));
        // The present pie is shown on the staff drill-down.
        assertEquals(AppDriver.lastDialog(), View.VISIBLE, present.findViewById(R.id.layoutPresentPie).getVisibility());
        app.open(AttSummaryActivity.class, summary.getIntent());
        app.click("Absent 40%");
        app.follow();
        app.click("View Details");
        text = AppDriver.describe(app.follow());
        // Both absences are now listed: yesterday's new one and the one three days ago.
        assertTrue(text, text.contains(Store.dmy(Store.today().minusDays(1))) && text.contains(Store.dmy(Store.today().minusDays(3))));
        // the Subject Wise report takes no batch, so it names none, though one is chosen
        Activity chosen = app.open(AttSummaryActivity.class, summary.getIntent());
        // A batch is chosen in the summary's spinner before the Subject Wise report opens.
        AppDriver.select(chosen, R.id.spBatch, "JFS-Morning");
        app.settle();
        app.click("Subject Wise Report");
        text = AppDriver.describe(app.follow());
        assertFalse(text, text.contains("JFS-Morning"));
        // The yesterday filter leaves one marked day, the absent one, so absence is 1 / 1 = 100%.
        app.menuItem(summary, R.id.action_yesterday);
        assertEquals("1", AppDriver.text(summary, R.id.tvTotalClasses));
        assertEquals("Absent 100%", AppDriver.text(summary, R.id.btnAbsent));
    }

    /** Lecture details: actual times out of order and a remark with symbols are refused; nothing is saved. */
    @Test
    public void lectureDetailRules() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        app.menu("myBatchSchedule");
        app.click("Core Java - Collections");
        AddLectureDetailActivity detail = (AddLectureDetailActivity) app.follow();
        AppDriver.type(detail, R.id.tvActTimeFrom, "11:00 AM");
        AppDriver.type(detail, R.id.tvActTimeTo, "10:00 AM");
        app.click("Save");
        // Actual times out of order stop the save with a toast.
        assertEquals("From time must be less than To time", AppDriver.lastToast());
        AppDriver.type(detail, R.id.tvActTimeFrom, "10:05 AM");
        AppDriver.type(detail, R.id.tvActTimeTo, "11:00 AM");
        AppDriver.type(detail, R.id.etRemark, "done; next <maps>");
        app.click("Save");
        // The symbols ";", "<" and ">" in the remark are refused with an error on the remark
        // field.
        assertEquals("Special symbol/character not allowed", String.valueOf(((TextView) detail.findViewById(R.id.etRemark)).getError()));
        // The lecture is still "OnSchedule", so neither refused save stored anything.
        assertEquals("OnSchedule", Store.get().table("schedules").get(0).get("lectures").get(0).get("status").asText());

        // an emptied break goes along to topic selection and comes back empty
        AppDriver.type(detail, R.id.etBreak, "");
        app.click(R.id.etTopicCovered);
        app.followTo(SelectTopicExpandableListViewActivity.class);
        app.click(R.id.btnSaveTopic);
        // The break field comes back as the empty text it was sent with.
        assertEquals("", AppDriver.text(app.followTo(AddLectureDetailActivity.class), R.id.etBreak));
    }

    /** Without the addLectureDetail permission the lecture detail screen refuses and closes. */
    @Test
    public void lectureDetailNeedsPermission() {
        AppDriver app = new AppDriver();
        for (JsonNode module : Store.get().config("modules").get("Faculty")) {
            // putArray replaces the module's perm list, leaving addLectureAttendance as the only
            // permission and dropping addLectureDetail.
            if ("attendanceModule".equals(module.get("restAction").asText())) {
                ((ObjectNode) module).putArray("perm").add("addLectureAttendance");
            }
        }
        app.startAndLogin("Faculty");
        app.menu("myBatchSchedule");
        app.click("Core Java - Collections");
        Activity detail = app.follow();
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for Lecture Detail"));
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
        // Dismissing the refusal finishes the detail activity.
        assertTrue(detail.isFinishing());
    }

    /** Notify a lecture from the calendar: whom and how are both required; then its faculty gets an SMS. */
    @Test
    public void lectureNotifyChoices() {
        AppDriver app = new AppDriver();
        ScheduleCalenderView calendar = openCalendar(app);
        // The three-dots icon opens the lecture's own popup menu, different from the schedule's
        // edit menu.
        calendarRow(calendar, Store.today()).findViewById(R.id.ivLectureThreeDots).performClick();
        popupItem(app, R.id.notify);
        app.clickInDialog("Notify");
        // The whom check runs before the how check, so each missing choice gets its own toast in
        // turn.
        assertEquals("Please select  Student/Parent/Faculty", AppDriver.lastToast());
        app.clickInDialog("Faculty");
        app.clickInDialog("Notify");
        assertEquals("Please select  SMS/Email/Mobile App", AppDriver.lastToast());
        app.clickInDialog("SMS");
        app.clickInDialog("Notify");
        assertEquals("Success", AppDriver.lastToast());
        ObjectNode sms = Store.get().first("sentMessages", r -> "SMS".equals(Store.text(r, "channel")));
        // The SMS goes to the lecture faculty's stored mobile number and names the lecture.
        assertEquals("9000000105", Store.text(sms, "to"));
        assertTrue(Store.text(sms, "text"), Store.text(sms, "text").contains("Python - Pandas"));
    }

    /** One day's schedule refuses a lecture that ends before it starts; nothing is saved. */
    @Test
    public void oneDayScheduleTimeRule() {
        AppDriver app = new AppDriver();
        ScheduleCalenderView calendar = openCalendar(app);
        calendarRow(calendar, Store.today()).findViewById(R.id.ivEditSchedule).performClick();
        popupItem(app, R.id.edit);
        OneDayScheduleActivity oneDay = (OneDayScheduleActivity) app.follow();
        // 09:00 PM is after the lecture's end, so the start is later than the end.
        AppDriver.type(oneDay, R.id.etLectureTimeFrom, "09:00 PM");
        app.click("Save");
        assertEquals("Please fill valid data", AppDriver.lastToast());
        assertEquals("Time-From must be less than Time-To", String.valueOf(((TextView) oneDay.findViewById(R.id.etLectureTimeFrom)).getError()));
        // The stored start is still 06:00 PM after the refused save.
        assertEquals("06:00 PM", Store.text(Store.get().byId("schedules", "scheduleId", 2), "timeFrom"));
    }

    // ------------------------------------------------------------------ helpers

    /** Add Batch Schedule, pick DS-Evening (it has a weekly schedule), then the toolbar's calendar entry. */
    static ScheduleCalenderView openCalendar(AppDriver app) {
        // The helper logs in itself, so callers start from a bare AppDriver.
        app.startAndLogin("Faculty");
        Activity form = app.menu("addBatchSchedule");
        app.click("Select Batch : Tap here");
        app.clickInDialog("DS-Evening");
        app.clickInDialog("OK");
        // The calendar is a toolbar entry of the schedule form, and it is available once the
        // chosen batch has a weekly schedule.
        app.menuItem(form, R.id.viewCalendar);
        return (ScheduleCalenderView) app.follow();
    }

    /** The schedule's Custom option: the range picked in its two date pickers, then Ok. */
    public static void customRange(AppDriver app, Activity schedule, LocalDate from, LocalDate to) {
        app.menuItem(schedule, R.id.menuCustomDate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePickerFrom)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        ((DatePicker) dialog.findViewById(R.id.datePickerTo)).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        // The range is applied only when Ok is clicked.
        app.clickInDialog("Ok");
    }

    /** The calendar row of the given day. */
    static View calendarRow(Activity calendar, LocalDate day) {
        ViewGroup list = calendar.findViewById(R.id.layoutSchedules);
        View view = find(list, day.format(DateTimeFormatter.ofPattern("dd/MMM/yy", Locale.ENGLISH)));
        // texts(list) in the message shows every row's text when the day is missing.
        assertTrue("no row for " + day + " in " + texts(list), view != null);
        // The date text sits deep in the row, so the loop climbs to the direct child of
        // layoutSchedules, the whole day row.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Chooses an item of the popup menu shown last, as a tap on it does. */
    static void popupItem(AppDriver app, int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(id);
        // A hidden item cannot be tapped, so it has to be visible before its click is simulated.
        assertTrue(item.getTitle() + " hidden", item.isVisible());
        // The item is passed to the popup's click listener, as a tap on it would be.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        app.settle();
    }

    /** Taps the list row (ListView, ExpandableListView) showing the given text, as the list's item click does. */
    static void clickRow(AppDriver app, View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no row \"" + text + "\"");
        }
        View row = view;
        // Climbs from the matched text to the row that is a direct child of the AdapterView.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick with the row's position and item id drives the list's item listener.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.settle();
    }

    /** Picks the drop-down row showing the given text, as a tap on it does (the row view goes to the item listener). */
    static void pick(AppDriver app, AutoCompleteTextView field, String text) {
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built from the adapter with no view to reuse, so every item can be read
            // even if the drop-down is not shown.
            View row = adapter.getView(i, null, (ViewGroup) field.getParent());
            if (texts(row).contains(text)) {
                // The listener is given a null AdapterView; it receives the row view and its
                // position.
                field.getOnItemClickListener().onItemClick(null, row, i, adapter.getItemId(i));
                app.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the drop-down");
    }

    /**
     * Concatenates, depth-first, the text of each TextView (Buttons and EditTexts included),
     * ending each with '|' so neighbouring texts do not merge.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
