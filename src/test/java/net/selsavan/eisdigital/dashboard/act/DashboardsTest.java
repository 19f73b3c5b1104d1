/*
 * Logs in as each role through AppDriver and checks that role's dashboard: the text tiles, the
 * entries handed to each chart, and which activity each tile or button starts. The Admin test
 * computes most expected figures from the Store tables with composed predicates, so the seeded
 * rows and the rows it inserts drive the numbers. The other role tests check fixed figures taken
 * from the seed. The helpers read chart data from private library fields by reflection and walk
 * the view tree to find buttons. They also drain Robolectric's queue of started activities, so
 * each click is judged by the last intent it launched.
 */
package net.selsavan.eisdigital.dashboard.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.master.MasterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.function.Predicate;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Store.date;
import static stubserver.Store.is;

/** The role dashboards, their tiles, the chart entries they compute and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {

    /**
     * Taken from Store.today(), so the expected days are counted from the same day as the stored
     * rows' dates.
     */
    private static final LocalDate TODAY = Store.today();

    @Test
    public void adminDashboardShowsEachBranchsStoredFiguresAndChartsAndItsTilesOpenTheLists() {
        AppDriver app = new AppDriver();
        Store db = Store.get();
        // a payment of today and an instalment due in three days, which tiles and charts must count
        db.insert("incomes", "incomeId", row("instituteId", 1, "date", Store.iso(TODAY), "amount", 1234.0, "source", "Fees"));
        // The instalment is unpaid and three days ahead. It lands at index 3 of the
        // expected-income pie and adds 900 to its total, but it stays out of today's
        // expected-income tile.
        db.insert("installments", "instalmentId", row("instituteId", 1, "studentId", 1, "date", Store.iso(TODAY.plusDays(3)), "amount", 900.0, "paid", false));

        // The cast fails with ClassCastException if the Admin login lands on any other screen.
        AdminDashboardActivity home = (AdminDashboardActivity) app.startAndLogin("Admin");
        ListView list = home.findViewById(R.id.adminContentInnerLayout);
        ListAdapter adapter = list.getAdapter();
        assertEquals("one row per branch of the admin", 2, adapter.getCount());
        View row = adapter.getView(0, null, list);

        // The predicates are composed with and() so that each tile's filter is main branch, plus
        // day, plus its own flag. date() can give null for a row without that field, and
        // TODAY.equals(null) is false, so such rows are never counted.
        Predicate<ObjectNode> main = r -> is(r, "instituteId", 1);
        Predicate<ObjectNode> today = r -> TODAY.equals(date(r, "date"));
        assertEquals("Demo Institute - Main Branch", text(row, R.id.tvInstituteName));
        // Enquiries are split by their lead flag. Non-leads count toward the enquiry tile and
        // leads toward the leads tile, so no enquiry counts twice.
        assertEquals(String.valueOf(db.count("enquiries", main.and(today).and(r -> !Store.bool(r, "lead")))), text(row, R.id.tvtodaysEnquiry));
        assertEquals(String.valueOf(db.count("enquiries", main.and(today).and(r -> Store.bool(r, "lead")))), text(row, R.id.tvTodaysLeads));
        assertEquals(String.valueOf(db.count("students", main.and(r -> TODAY.equals(date(r, "regDate"))))), text(row, R.id.tvTodaysRegistration));
        assertEquals(String.valueOf(db.count("pdcs", main.and(r -> TODAY.equals(date(r, "pdcDate"))))), text(row, R.id.tvTodaysPDCs));
        double incomeToday = db.sum("incomes", "amount", main.and(today));
        // The seeded 6200 plus the 1234 inserted above gives 7434.0. The tile shows String.valueOf
        // of the double, so its text is "7434.0".
        assertEquals(6200.0 + 1234.0, incomeToday, 0.001);
        assertEquals(String.valueOf(incomeToday), text(row, R.id.tvTodaysIncome));
        assertEquals(String.valueOf(db.sum("expenses", "amount", main.and(today))), text(row, R.id.tvTodaysExpense));
        Predicate<ObjectNode> unpaid = main.and(r -> !Store.bool(r, "paid"));
        // The expected-income tile shows the sum cast to int, so its text carries no ".0", unlike
        // the income and expense tiles.
        assertEquals(String.valueOf((int) db.sum("installments", "amount", unpaid.and(today))), text(row, R.id.tvTodaysExpectedIncome));

        // income vs expense: the last 7 days, today last
        List<? extends Entry> income = values(row, R.id.chartLineIncomeExpense, 0);
        List<? extends Entry> expense = values(row, R.id.chartLineIncomeExpense, 1);
        assertEquals(7, income.size());
        for (int i = 0; i < 7; i++) {
            // i = 0 is six days ago and i = 6 is today. For example, i = 4 is two days ago.
            LocalDate d = TODAY.minusDays(6 - i);
            Predicate<ObjectNode> on = r -> d.equals(date(r, "date"));
            // The day's ISO string is the failure message, so a mismatch names the day. Each point
            // is the plain sum of that day's rows, and 0 when there are none.
            assertEquals(d.toString(), db.sum("incomes", "amount", main.and(on)), income.get(i).getY(), 0.001);
            assertEquals(d.toString(), db.sum("expenses", "amount", main.and(on)), expense.get(i).getY(), 0.001);
        }
        // expected income: instalments due in the next 7 days, their total in the centre
        List<? extends Entry> expected = values(row, R.id.chartPieExpectedIncome, 0);
        double total = 0;
        for (int i = 0; i < 7; i++) {
            // i = 0 is today and i = 6 is six days ahead. Only unpaid instalments count.
            LocalDate d = TODAY.plusDays(i);
            double due = db.sum("installments", "amount", unpaid.and(r -> d.equals(date(r, "date"))));
            assertEquals(d.toString(), due, expected.get(i).getY(), 0.001);
            total += due;
        }
        // The seeded 5000 due today and 7500 due tomorrow, plus the 900 inserted above, make
        // 13400.
        assertEquals(5000 + 7500 + 900, (int) total);
        // The centre shows the int total, "13400" here. Without the insert, the manager and
        // operator dashboards show "12500".
        assertEquals(String.valueOf((int) total), centerText(row.findViewById(R.id.chartPieExpectedIncome)));
        // enquiries vs registrations of the last 7 days
        List<? extends Entry> enquiries = values(row, R.id.chartLineEngReg, 0);
        List<? extends Entry> registrations = values(row, R.id.chartLineEngReg, 1);
        // Index 6 is today and index 4 is two days ago, in the same order as the income line.
        assertEquals(db.count("enquiries", main.and(today).and(r -> !Store.bool(r, "lead"))), enquiries.get(6).getY(), 0.001);
        assertEquals(db.count("enquiries", main.and(r -> TODAY.minusDays(2).equals(date(r, "date")))), enquiries.get(4).getY(), 0.001);
        // One student is registered today at the main branch.
        assertEquals(1f, registrations.get(6).getY(), 0.001);
        // profit and loss of the last 12 months, this month last
        List<? extends Entry> pnl = values(row, R.id.chartLinePnL, 0);
        assertEquals(12, pnl.size());
        // The null check must come first, because YearMonth.from would throw on a row without a
        // date.
        Predicate<ObjectNode> thisMonth = main.and(r -> date(r, "date") != null && YearMonth.from(date(r, "date")).equals(YearMonth.from(TODAY)));
        // Index 11 is the current month. Its point is that month's income minus its expenses, so
        // it can be negative.
        assertEquals(db.sum("incomes", "amount", thisMonth) - db.sum("expenses", "amount", thisMonth), pnl.get(11).getY(), 0.001);

        // the second branch has its own figures
        View city = adapter.getView(1, null, list);
        assertEquals("Demo Institute - City Branch", text(city, R.id.tvInstituteName));
        // The second branch counts only its own rows: one enquiry today and no income.
        assertEquals("1", text(city, R.id.tvtodaysEnquiry));
        // With no income the tile still shows the double 0.0, formatted as "0.0".
        assertEquals("0.0", text(city, R.id.tvTodaysIncome));
        // down the list, each branch's name comes first, above its own charts and tiles
        assertEquals("Demo Institute - Main Branch", AppDriver.shownTexts(row).get(0));
        assertEquals("Demo Institute - City Branch", AppDriver.shownTexts(city).get(0));

        // each tile's word opens the list of its figure for the branch
        String[][] tiles = {
                {"Today's Total Income", "TodayIncome"}, {"Today's Expenses", "TodaysExpenses"},
                {"Today's Expected Income", "TodaysTotalExpectedIncome"}, {"Today's PDCs", "PDCListActivity"},
                {"Today's Enquiries", "TodaysEnquiryListActivity"}, {"Today's Students", "TodaysStudentListActivity"},
                {"Today's Follow-ups", "TodaysEnqFollowupListActivity"}, {"Today's Leads", "TodaysLeadListActivity"},
                {"Today's Lead Follow-ups", "TodaysLeadFollowupListActivity"}};
        // Each pair is a tile's caption and the simple name of the activity it must start.
        for (String[] tile : tiles) {
            app.click(tile[0]);
            // nextStarted drains the queue, so any earlier launches do not affect this tile's
            // check.
            Intent started = nextStarted();
            assertEquals(tile[0], tile[1], simpleName(started));
            // The literal 1 is boxed to an Integer, so an instituteId extra stored as a Long or a
            // String would fail this check.
            assertEquals(tile[0], 1, started.getExtras().get("instituteId"));
        }
        // buttons
        assertEquals("AddEnquiryDetailedActivity", simpleName(clickButton(app, "Add Enquiry")));
        assertEquals("EnqFollowupListActivity", simpleName(clickButton(app, "Follow-ups")));
    }

    @Test
    public void hideCompleteIncomeHidesTheIncomeChartsOfTheAdminDashboard() {
        AppDriver app = new AppDriver();
        // The flag is set in the Store's formConfig row before login, so the dashboard reads it
        // when it builds. first() returns the row itself, which put() changes in place. A missing
        // row would make this line throw NullPointerException.
        Store.get().first("formConfig", r -> "hide_complete_income".equals(Store.text(r, "propName"))).put("propValue", "true");
        AdminDashboardActivity home = (AdminDashboardActivity) app.startAndLogin("Admin");
        ListView list = home.findViewById(R.id.adminContentInnerLayout);
        View row = list.getAdapter().getView(0, null, list);
        // These are the income charts and the four income tiles' containers. Each must be GONE,
        // which also frees its space, rather than INVISIBLE.
        for (int id : new int[]{R.id.chartIncomeExpense, R.id.chartPiExpecIncome, R.id.chrtLinePnL, R.id.layoutTdsIncome,
                R.id.layoutTdsExpense, R.id.layoutTdsExpectedIncome, R.id.layoutTdsPDCs}) {
            // The resource entry name is the failure message, so a failure names the view that is
            // still shown.
            assertEquals(home.getResources().getResourceEntryName(id), View.GONE, row.findViewById(id).getVisibility());
        }
        // The enquiry and registration chart has nothing to do with income, so it stays visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.chartLineEngReg).getVisibility());
        // on the screen the four income tiles are gone with their containers, the other five stay
        View screen = home.getWindow().getDecorView();
        for (String tile : new String[]{"Today's Total Income", "Today's Expenses", "Today's Expected Income", "Today's PDCs"}) {
            // find returns null when no view on the screen shows the text, which is what a tile
            // inside a GONE container gives here.
            assertNull(tile, AppDriver.find(screen, tile));
        }
        for (String tile : new String[]{"Today's Enquiries", "Today's Students", "Today's Follow-ups", "Today's Leads", "Today's Lead Follow-ups"}) {
            assertNotNull(tile, AppDriver.find(screen, tile));
        }
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough to lay out the branch row above the buttons
    public void managerDashboardShowsItsBranchAndCharts() {
        AppDriver app = new AppDriver();
        ManagerDashboardActivity home = (ManagerDashboardActivity) app.startAndLogin("Manager");
        ListView list = home.findViewById(R.id.managerContentInnerLayout);
        // A manager sees only the own branch, so the list has one row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Demo Institute - Main Branch", AppDriver.shownTexts(row).get(0));
        assertEquals("Demo Institute - Main Branch", text(row, R.id.tvInstituteName));
        assertEquals("2", text(row, R.id.tvtodaysEnquiry));
        assertEquals("1", text(row, R.id.tvTodaysRegistration));
        assertEquals("1", text(row, R.id.tvTodaysFollowups));
        // Index 6 is today. 6200 and 15800 are today's seeded income and expense at the main
        // branch.
        assertEquals(6200f, values(row, R.id.chartLineIncomeExpense, 0).get(6).getY(), 0.001);
        assertEquals(15800f, values(row, R.id.chartLineIncomeExpense, 1).get(6).getY(), 0.001);
        // 5000 due today plus 7500 due tomorrow, with nothing else due within the next seven days.
        assertEquals("12500", centerText(row.findViewById(R.id.chartPieExpectedIncome)));
        // Today's two non-lead enquiries at the main branch.
        assertEquals(2f, values(row, R.id.chartLineEngReg, 0).get(6).getY(), 0.001);

        app.click("Today's Enquiries");
        // nextStarted is called after each click, so each check sees only that click's launch.
        assertEquals("TodaysEnquiryListActivity", simpleName(nextStarted()));
        app.click("Today's Students");
        assertEquals("TodaysStudentListActivity", simpleName(nextStarted()));
        app.click("Today's Schedule");
        assertEquals("TodaysScheduledBatches", simpleName(nextStarted()));
        assertEquals("AddBatchAttendanceActivity", simpleName(clickButton(app, "Add Attendance")));
        assertEquals("EnquiryListActivity", simpleName(clickButton(app, "Enquiry List")));
        assertEquals("MyLeaves", simpleName(clickButton(app, "My Leaves")));
        assertEquals("UploadDataActivity", simpleName(clickButton(app, "Upload Data")));
        assertEquals("SearchUserForUpdateProfileActivity", simpleName(clickButton(app, "Student Photos")));
    }

    @Test
    public void operatorDashboardChartsAndButtons() {
        AppDriver app = new AppDriver();
        // a second enquiry of two days ago
        Store.get().insert("enquiries", "enquiryId", row("instituteId", 1, "date", Store.iso(TODAY.minusDays(2)), "name", "Nina", "lead", false));
        OperatorDashboardActivity home = (OperatorDashboardActivity) app.startAndLogin("Operator");
        // The operator screen has no branch list, so the charts are looked up in the window's own
        // view tree.
        List<? extends Entry> enquiries = values(home.getWindow().getDecorView(), R.id.chartLineEngReg, 0);
        assertEquals(7, enquiries.size());
        // Index 4 is two days ago: the seeded enquiry plus the one inserted above makes 2.
        assertEquals(2f, enquiries.get(4).getY(), 0.001);
        assertEquals(2f, enquiries.get(6).getY(), 0.001);
        assertEquals(1f, values(home.getWindow().getDecorView(), R.id.chartLineEngReg, 1).get(6).getY(), 0.001);
        PieChart pie = home.findViewById(R.id.chartPieExpectedIncome);
        List<? extends Entry> due = values(home.getWindow().getDecorView(), R.id.chartPieExpectedIncome, 0);
        // Index 0 of the pie is today and index 1 is tomorrow.
        assertEquals(5000f, due.get(0).getY(), 0.001);
        assertEquals(7500f, due.get(1).getY(), 0.001);
        // Each pie slice is labelled with its day as an ISO date string.
        assertEquals(Store.iso(TODAY.plusDays(1)), ((PieEntry) due.get(1)).getLabel());
        assertEquals("12500", centerText(pie));

        assertEquals("AddEnquiryDetailedActivity", simpleName(clickButton(app, "Add Enquiry")));
        assertEquals("EnquiryListActivity", simpleName(clickButton(app, "Enquiry List")));
        assertEquals("EnqFollowupListActivity", simpleName(clickButton(app, "Follow-ups")));
        assertEquals("TodaysScheduledBatches", simpleName(clickButton(app, "Batch Schedules")));
        assertEquals("MyLeaves", simpleName(clickButton(app, "My Leaves")));
        assertEquals("SearchUserForUpdateProfileActivity", simpleName(clickButton(app, "Student Photos")));
    }

    @Test
    public void operatorWithoutThePicturePermissionIsRefusedStudentPhotos() {
        AppDriver denied = new AppDriver();
        // Removes every menu permission that starts with "manageStudPic:" from every Operator
        // module, before login reads the config. Store.arr() stands in as an empty array for a
        // module without a menu, so the inner loop simply does not run for it.
        for (com.fasterxml.jackson.databind.JsonNode module : Store.get().config("modules").get("Operator")) {
            ArrayNode perms = module.has("menu") ? (ArrayNode) module.get("menu") : Store.arr();
            // The loop walks backwards, so removing an entry never shifts an index that has not
            // been checked yet.
            for (int i = perms.size() - 1; i >= 0; i--) {
                if (perms.get(i).asText().startsWith("manageStudPic:")) {
                    perms.remove(i);
                }
            }
        }
        denied.startAndLogin("Operator");
        // A null intent means the button started nothing. The refusal shows up only as a dialog.
        assertEquals(null, clickButton(denied, "Student Photos"));
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for manage Student Profile Pic"));
    }

    @Test
    public void employeeDashboardButtons() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Employee");
        assertTrue(home instanceof EmpDashboardActivity);
        // Employee and Faculty dashboards show their role caption in tv_name instead of a branch
        // list.
        assertEquals("Employee Dashboard", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("TodaysScheduledBatches", simpleName(clickButton(app, "Today's Schedule")));
        assertEquals("InboxActivity", simpleName(clickButton(app, "Inbox")));
        assertEquals("MyLeaves", simpleName(clickButton(app, "Leave List")));
        assertEquals("EmployeeFullviewActivity", simpleName(clickButton(app, "My Profile")));
        // "More" starts no screen and only shows a toast.
        assertEquals(null, clickButton(app, "More"));
        assertTrue(AppDriver.lastToast().startsWith("We are working hard to make this feature live soon"));
    }

    @Test
    public void facultyDashboardButtons() {
        AppDriver faculty = new AppDriver();
        Activity home = faculty.startAndLogin("Faculty");
        assertTrue(home instanceof FacultyDashboard);
        assertEquals("Faculty Dashboard", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("TodaysScheduledBatches", simpleName(clickButton(faculty, "Today's Schedule")));
        assertEquals("AddBatchAttendanceActivity", simpleName(clickButton(faculty, "Add Attendance")));
        assertEquals("MyLeaves", simpleName(clickButton(faculty, "My Leaves")));
        assertEquals("InboxActivity", simpleName(clickButton(faculty, "Inbox")));
        assertEquals("EmployeeFullviewActivity", simpleName(clickButton(faculty, "My Profile")));

        // re-sync from the options menu: a batch and a course added on the server reach the local masters
        Store.get().insert("batches", "batchId", row("batchName", "CB-Morning", "instituteId", 1, "status", "Running"));
        Store.get().insert("courses", "courseId", row("name", "Cloud Basics", "fees", 9000.0, "instituteId", 1, "status", "Active"));
        // This MasterService reads the device's own master tables. It is not the Store, so the
        // checks below prove that the sync copied the server rows to the device.
        MasterService masters = new MasterService(home);
        // menuItem fires the options-menu item by id. The toast confirms the sync before the local
        // masters are read.
        faculty.menuItem(home, R.id.action_sync_batches);
        assertEquals("Batches - Sync Successful", AppDriver.lastToast());
        // findAllBatches(1) reads institute 1's batches, the branch the new rows were inserted
        // for.
        assertTrue(masters.findAllBatches(1).stream().anyMatch(b -> "CB-Morning".equals(b.getBatchName())));
        faculty.menuItem(home, R.id.action_sync_courses);
        assertEquals("Courses - Sync Successful", AppDriver.lastToast());
        assertTrue(masters.findAllCourses(1).stream().anyMatch(c -> "Cloud Basics".equals(c.getName())));
    }

    // ------------------------------------------------------------------ helpers

    private static ObjectNode row(Object... kv) {
        // kv must alternate key and value. An odd length throws ArrayIndexOutOfBoundsException,
        // and a non-String key throws ClassCastException. MAPPER.valueToTree turns each value into
        // the matching JSON node, so 1234.0 becomes a double node and false a boolean node.
        ObjectNode o = Store.obj();
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], Store.MAPPER.valueToTree(kv[i + 1]));
        }
        return o;
    }

    private static String text(View root, int id) {
        // Throws NullPointerException if no view has the id, and ClassCastException if the view is
        // not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The entries of the index-th data set the app handed to the chart of the given id. */
    private static List<? extends Entry> values(View root, int chartId, int index) {
        // A chart with no data gives null, which the next line reports as a failure.
        ChartData<?> data = chartData(root.findViewById(chartId));
        assertNotNull("no data on the chart", data);
        Object set = data.getDataSets().get(index);
        // Sets are read by position, in the order the app added them. Only line and pie sets are
        // handled; any other set type fails the cast to PieDataSet.
        return set instanceof LineDataSet ? ((LineDataSet) set).getValues() : ((PieDataSet) set).getValues();
    }

    private static ChartData<?> chartData(View chart) {
        // mData is declared on Chart itself, so the lookup uses Chart.class and not the runtime
        // class of the view.
        return (ChartData<?>) field(Chart.class, "mData", chart);
    }

    private static String centerText(View pie) {
        // String.valueOf turns a missing centre text into the string "null" instead of throwing.
        return String.valueOf(field(PieChart.class, "centerText", pie));
    }

    /** The stand-in keeps what the app handed it in fields the library reads without a getter. */
    private static Object field(Class<?> type, String name, Object of) {
        try {
            // getDeclaredField looks only at the class passed in, not at its superclasses, so the
            // callers pass the class that declares the field.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            // Wrapping the reflective exception lets the helpers throw it without declaring it,
            // and still shows its cause.
            throw new AssertionError(e);
        }
    }

    /** Clicks the dashboard button with this text; returns the screen it started (or null). */
    private static Intent clickButton(AppDriver app, String label) {
        // Only the current activity's window is searched. A button inside a dialog is not found
        // here.
        Button b = findButton(app.current().getWindow().getDecorView(), label);
        assertNotNull("no button " + label + " on " + AppDriver.describe(app.current()), b);
        b.performClick();
        // settle runs the pending work the click posted, so a launch made from a callback is in
        // the queue before it is drained.
        app.settle();
        return nextStarted();
    }

    private static Button findButton(View v, String label) {
        // contentEquals compares the button's CharSequence text with the label, with no case
        // folding. The search is depth-first and returns the first match in child order.
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static Intent nextStarted() {
        Intent last = null;
        Intent i;
        // Every queued launch is taken, and only the last is kept. This empties the queue, so the
        // next check starts clean. The result is null if nothing was launched.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = i;
        }
        return last;
    }

    private static String simpleName(Intent intent) {
        // For a null intent or one without a component, the method returns the string form, so a
        // failed assertion still shows what was started.
        if (intent == null || intent.getComponent() == null) {
            return String.valueOf(intent);
        }
        String name = intent.getComponent().getClassName();
        // Keeps the text after the last dot, so "a.b.EnquiryListActivity" becomes
        // "EnquiryListActivity", and a nested class keeps its "$" part.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
