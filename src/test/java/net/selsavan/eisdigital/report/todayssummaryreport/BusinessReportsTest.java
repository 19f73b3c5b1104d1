/*
 * Robolectric tests open the business report screens and compare what they show with the day's
 * rows in the stubserver Store. Each test builds its own AppDriver. Some tests change the Store
 * before startAndLogin: they remove a branch, insert incomes or expenses, or strip permissions.
 * The screen is then reached from a menu or a dashboard tile. With user 101 reduced to one branch,
 * the "reports" menu opens DailyBusinessReport directly. With both branches, it opens the branch
 * chooser. The helpers click through (report, tile, confirm), drag the screen with synthetic
 * touches (dragUpTill, wholeOnScreen), and join the figures of one table row into a
 * space-separated string (reviewRow, summaryRow).
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.accounts.ExpenseFullviewActivity;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.enquiry.act.TodaysEnqFollowupListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static net.selsavan.eisdigital.AppDriver.find;
import static net.selsavan.eisdigital.AppDriver.text;

/** The business reports, answered from the stored rows of today. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp") // tall enough to lay out every row of the lists
public class BusinessReportsTest {

    /**
     * Read once when the class loads, so every test here builds its rows and its dates from the
     * same day.
     */
    private static final LocalDate TODAY = Store.today();

    @Test
    public void singleBranchReportsMenuShowsTodaysFiguresFromTheStore() {
        AppDriver app = new AppDriver();
        // one branch only: the daily business report opens directly
        ((ArrayNode) Store.get().byId("users", "userId", 101).get("branchIds")).remove(1);
        app.startAndLogin("Admin");
        DailyBusinessReport menu = (DailyBusinessReport) app.menu("reports");

        String shown = report(app, menu, "Today's Enquiry and Registration", TodaysEnqueryAndRegistrationByCourse.class);
        // Java Full Stack: 1 enquiry, 1 registration; Data Science: 1 enquiry; totals 2 and 1
        assertTrue(shown, shown.contains("[Java Full Stack, Enquiries, 1, Registrations, 1, Data Science, Enquiries, 1, Registrations, 0, "
                + "Spoken English, Enquiries, 0, Registrations, 0"));
        // Totals add the course rows: enquiries 1 + 1 + 0 = 2, registrations 1 + 0 + 0 = 1.
        assertEquals("2", text(app.current(), R.id.totalEnquiry));
        assertEquals("1", text(app.current(), R.id.totalRegistration));

        shown = report(app, menu, "Today's Income by Source", TodaysIncomeBySource.class);
        // 5000 from fees plus 1200 from books gives the 6200 total.
        assertTrue(shown, shown.contains("Fees, ₹ 5000") && shown.contains("Books, ₹ 1200") && shown.contains("Today's Total Income, ₹ 6200"));

        report(app, menu, "Today's Total Income", TodaysTotalIncome.class);
        assertEquals("₹ 6200", text(app.current(), R.id.incomeAmount));

        report(app, menu, "Tomorrow's Expected Income", TomorrowsTotalExpectedIncome.class);
        assertEquals("₹ 7500", text(app.current(), R.id.incomeAmount));

        shown = report(app, menu, "Today's Expenses Head Wise", TodaysTotalExpensesHeadWise.class);
        // Rent 15000 plus stationery 800 gives the 15800 total.
        assertTrue(shown, shown.contains("Rent, ₹ 15000") && shown.contains("Stationery, ₹ 800") && shown.contains("Today's Total Expenses, ₹ 15800"));

        report(app, menu, "Today's Profit / Loss", TodaysTotalProfitLoss.class);
        assertEquals("₹ 6200", text(app.current(), R.id.tvIncomeAmount));
        assertEquals("₹ 15800", text(app.current(), R.id.tvExpenseAmount));
        assertEquals("LOSS", text(app.current(), R.id.profitLoss));
        // 6200 − 15800 = −9600; a negative result is labelled LOSS and keeps its minus sign.
        assertEquals("₹ -9600", text(app.current(), R.id.profitLossAmount));

        shown = report(app, menu, "Today's Registered Students", TodaysRegisteredStudent.class);
        assertTrue(shown, shown.contains("Sana Student") && shown.contains("Java Full Stack"));

        // expected income: the instalments due today; a row opens the student
        shown = report(app, menu, "Today's Expected Income", TodaysTotalExpectedIncome.class);
        assertTrue(shown, shown.contains("Sana Student") && shown.contains("5000"));
        // 7500 is the instalment due tomorrow, so it must not appear among today's.
        assertFalse(shown, shown.contains("7500"));
        ListView due = app.current().findViewById(R.id.listViewHeader);
        due.getChildAt(0).performClick();
        app.settle();
        // Compared by simple name, since the profile screen's class is not referenced here.
        assertEquals("StudentProfileViewActivity", app.follow().getClass().getSimpleName());
    }

    @Test
    public void aProfitShowsAsProfit() {
        AppDriver app = new AppDriver();
        ObjectNode fee = Store.obj();
        // This cheque fee raises today's income from 6200 to 26200.
        fee.put("instituteId", 1).put("date", Store.iso(TODAY)).put("amount", 20000.0).put("source", "Fees").put("paymentMode", "Cheque");
        Store.get().insert("incomes", "incomeId", fee);
        ((ArrayNode) Store.get().byId("users", "userId", 101).get("branchIds")).remove(1);
        app.startAndLogin("Admin");
        DailyBusinessReport menu = (DailyBusinessReport) app.menu("reports");
        report(app, menu, "Today's Profit / Loss", TodaysTotalProfitLoss.class);
        assertEquals("Profit", text(app.current(), R.id.profitLoss));
        // 26200 − 15800 = 10400; a positive result reads "Profit", not in capitals like "LOSS".
        assertEquals("₹ 10400", text(app.current(), R.id.profitLossAmount));
    }

    @Test
    public void severalBranchesChooseTheBranchFirst() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        // With both branches left, the same menu opens the branch chooser instead.
        InstituteMultipBranchActivity branches = (InstituteMultipBranchActivity) app.menu("reports");
        ListView list = branches.findViewById(R.id.listViewBranches);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Demo Institute - City Branch", String.valueOf(list.getAdapter().getItem(1)));
        // Position 1 is the City Branch, as the item check above shows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        app.settle();
        DailyBusinessReport city = (DailyBusinessReport) app.follow();
        // The report's title ends with the branch's code in parentheses.
        assertTrue(city.getTitle().toString(), city.getTitle().toString().endsWith("(DEMOB)"));
        String shown = report(app, city, "Today's Enquiry and Registration", TodaysEnqueryAndRegistrationByCourse.class);
        assertTrue(shown, shown.contains("[Java Full Stack, Enquiries, 1, Registrations, 0, Tally Accounting, Enquiries, 0, Registrations, 0"));

        // the summary of the last seven days over all branches
        branches.findViewById(R.id.btnMBLastSevenDays).performClick();
        app.settle();
        // The assignment compiles because MBSummaryLastSevDays is an MBSummaryTodays, so
        // summaryRow reads both.
        MBSummaryTodays summary = app.followTo(MBSummaryLastSevDays.class);
        // Over seven days the main branch shows 14200 − 18300 = −4100.
        assertEquals("3 1 ₹ 14200 ₹ 18300 LOSS ₹ -4100", summaryRow(summary, "Demo Institute - Main Branch"));
        // A result of zero reads as Profit.
        assertEquals("1 0 ₹ 0 ₹ 0 Profit ₹ 0", summaryRow(summary, "Demo Institute - City Branch"));
        // The Total row sums the branches: 3 + 1 = 4 enquiries, 1 + 0 = 1 registration, and the
        // money figures of the main branch alone.
        assertEquals("4 1 ₹ 14200 ₹ 18300 LOSS ₹ -4100", summaryRow(summary, "Total"));
        // each figure is read with its word
        shown = AppDriver.describe(summary);
        assertTrue(shown, shown.contains("[Demo Institute - Main Branch, Enquiries, 3, Expenses, ₹ 18300, Income, ₹ 14200, "
                + "Profit / Loss, LOSS ₹ -4100, Registrations, 1, "));

        // every branch's figures of today, and its follow-up counts (the same rows, other figures)
        branches.findViewById(R.id.btnAllBranchReport).performClick();
        app.settle();
        // The first list row is the main branch.
        View mainRow = ((ListView) app.followTo(AllBranchBranchReportActivity.class).findViewById(R.id.listViewBranches)).getChildAt(0);
        assertEquals("2", ((TextView) mainRow.findViewById(R.id.tvEnquiry)).getText().toString());
        shown = AppDriver.describe(app.current());
        assertTrue(shown, shown.contains("[Demo Institute - Main Branch, Today's Enquiries, 2, Today's Expected Income, 5000, Today's Expenses, 15800.0, "
                + "Today's Follow-ups, 1, Today's Total Income, 6200.0, Today's Leads, 1, Today's PDCs, 1, Today's Students, 1, "));
        branches.findViewById(R.id.btnMBFollowupCount).performClick();
        app.settle();
        mainRow = ((ListView) app.followTo(MBFollowupCount.class).findViewById(R.id.listViewBranches)).getChildAt(0);
        TextView followups = mainRow.findViewById(R.id.tvFollowupCount);
        // The enquiry follow-up count and the lead follow-up count of the main branch, read
        // together.
        assertEquals("1 1", followups.getText() + " " + ((TextView) mainRow.findViewById(R.id.tvLeadFollowupCount)).getText());
        app.click("Today's Follow-ups");
        // The follow-up list is opened for institute 1, passed as an intent extra.
        assertEquals(1, app.followTo(TodaysEnqFollowupListActivity.class).getIntent().getIntExtra("instituteId", 0));
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp") // a phone's screen, which the six rows overrun
    public void todaysIncomeFromTheTileWithItsPaymentModeFilter() {
        AppDriver app = new AppDriver();
        ObjectNode fee = Store.obj();
        // One cheque fee of 2500 with receipt number 4, then three cash book sales of 100 each.
        fee.put("instituteId", 1).put("studentId", 1).put("date", Store.iso(TODAY)).put("amount", 2500.0)
                .put("source", "Fees").put("paymentMode", "Cheque").put("receiptNo", 4);
        Store.get().insert("incomes", "incomeId", fee);
        for (int i = 0; i < 3; i++) {
            Store.get().insert("incomes", "incomeId", Store.obj().put("instituteId", 1).put("date", Store.iso(TODAY))
                    .put("amount", 100.0).put("source", "Books").put("paymentMode", "Cash"));
        }
        AdminDashboardActivity home = (AdminDashboardActivity) app.startAndLogin("Admin");
        TodayIncome income = tile(app, home, R.id.layoutTodaysIncome, TodayIncome.class);
        // 9000 = the stored 6200 + 2500 + 3 × 100; cash is 6200 + 300 = 6500 and the cheque is
        // 2500.
        assertEquals("9000", text(income, R.id.tvTotalIncome));
        ListView rows = income.findViewById(R.id.listViewIncome);
        // Six rows: the two stored incomes plus the four inserted here.
        assertEquals(6, rows.getAdapter().getCount());
        String shown = AppDriver.describe(income);
        assertTrue(shown, shown.contains("9000, Total") && shown.contains("6500, Cash") && shown.contains("2500, Cheque"));
        // the sixth row lies below the screen until a drag up the list brings it in
        BooleanSupplier sixthShown = () -> rows.getLastVisiblePosition() == 5 && wholeOnScreen(rows.getChildAt(rows.getChildCount() - 1));
        assertFalse(sixthShown.getAsBoolean());
        assertTrue("rows shown to " + rows.getLastVisiblePosition(), dragUpTill(app, income, sixthShown));
        app.click("Cheque");
        // The Cheque filter leaves only the fee inserted above.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(AppDriver.describe(income), AppDriver.describe(income).contains("Fees (Receipt 4)"));
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp") // a phone's screen, which the eight rows overrun
    public void todaysExpensesFromTheTileForAnotherDateAndIntoTheFullView() {
        AppDriver app = new AppDriver();
        for (int i = 0; i < 6; i++) {
            // Six expenses of 100 each, all cash and all dated today.
            Store.get().insert("expenses", "expensesId", Store.obj().put("instituteId", 1).put("date", Store.iso(TODAY)).put("amount", 100.0)
                    .put("expensesType", "Stationery").put("paymentStatus", 0).put("paymentMode", "Cash").put("remark", "Pens " + i));
        }
        AdminDashboardActivity home = (AdminDashboardActivity) app.startAndLogin("Admin");
        TodaysExpenses expenses = tile(app, home, R.id.layoutTodaysExpense, TodaysExpenses.class);
        ListView rows = expenses.findViewById(R.id.listViewHeader);
        // Eight rows: the two stored expenses plus the six inserted.
        assertEquals(8, rows.getAdapter().getCount());
        String shown = AppDriver.describe(expenses);
        assertTrue(shown, shown.contains("Office rent") && shown.contains("15000") && shown.contains("Markers and paper"));
        // the eighth row lies below the screen until a drag up the list brings it in
        BooleanSupplier eighthShown = () -> rows.getLastVisiblePosition() == 7 && wholeOnScreen(rows.getChildAt(rows.getChildCount() - 1));
        assertFalse(eighthShown.getAsBoolean());
        assertTrue("rows shown to " + rows.getLastVisiblePosition(), dragUpTill(app, expenses, eighthShown));

        // the date menu: five days ago has the electricity bill
        LocalDate day = TODAY.minusDays(5);
        app.menuItem(expenses, R.id.menuExpenseDate);
        // After the date is picked, the list holds only that day's expenses.
        app.pickDate(day);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(AppDriver.describe(expenses), AppDriver.describe(expenses).contains("Electricity bill"));

        rows.getChildAt(0).performClick();
        app.settle();
        ExpenseFullviewActivity full = app.followTo(ExpenseFullviewActivity.class);
        // The full view of the clicked row shows that expense's bill number.
        assertEquals("E-9", text(full, R.id.tvBillNo));
    }

    @Test
    public void reportTilesNeedTheirPermissions() {
        AppDriver app = new AppDriver();
        // The three permission names are stripped from every Admin module before login.
        for (JsonNode module : Store.get().config("modules").get("Admin")) {
            // A module without a "perm" array gets an empty one, so its loop does nothing.
            ArrayNode perms = module.has("perm") ? (ArrayNode) module.get("perm") : Store.arr();
            // The loop walks backwards so that removing an entry does not shift the ones still to
            // be checked.
            for (int i = perms.size() - 1; i >= 0; i--) {
                String p = perms.get(i).asText();
                if (p.equals("todaysIncome") || p.equals("todaysExpense") || p.equals("expectedIncome")) {
                    perms.remove(i);
                }
            }
        }
        AdminDashboardActivity home = (AdminDashboardActivity) app.startAndLogin("Admin");
        tile(app, home, R.id.layoutTodaysIncome, TodayIncome.class);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You do not have permission to access Today's Income"));
        // Each tile is clicked on a freshly opened dashboard.
        app.open(AdminDashboardActivity.class, null);
        tile(app, (AdminDashboardActivity) app.current(), R.id.layoutTodaysExpense, TodaysExpenses.class);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You do not have permission to access Today's Expense"));
        app.open(AdminDashboardActivity.class, null);
        TodaysTotalExpectedIncome expected = tile(app, (AdminDashboardActivity) app.current(), R.id.layoutTodaysExpectedIncome, TodaysTotalExpectedIncome.class);
        // Without expectedIncome, the tile still opens its screen but lists no student.
        assertFalse(AppDriver.describe(expected), AppDriver.describe(expected).contains("Sana Student"));
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp") // a phone's screen, which the rows overrun
    public void employeeReviewCountsEachStaffMembersWorkAndFiltersByEmployeeAndPeriod() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        EmployeeReviewReport review = (EmployeeReviewReport) app.menu("empReviewReports");
        // the Total row lies below the screen until a drag up the screen brings it in
        ViewGroup table = review.findViewById(R.id.linearLayoutEmployeReviewInner);
        // Before any drag, the Total row, the table's last child, is at least partly below the
        // screen.
        assertFalse(wholeOnScreen(table.getChildAt(table.getChildCount() - 1)));
        assertTrue(dragUpTill(app, review, () -> wholeOnScreen(table.getChildAt(table.getChildCount() - 1))));
        // Omkar Operator today: 1 enquiry, 1 lead, 1 student, 1 follow-up, 0 notes, 1 income of 5000, no expense
        assertEquals("1 1 1 1 0 1 ₹ 5000 0 ₹ 0", reviewRow(review, "Omkar Operator"));
        // Esha has one income of 1200 and the two expenses worth 15800.
        assertEquals("0 0 0 0 0 1 ₹ 1200 2 ₹ 15800", reviewRow(review, "Esha Employee"));
        // The Total row covers more staff than the two rows checked: its 2 enquiries exceed
        // Omkar's 1 plus Esha's 0.
        assertEquals("2 1 1 1 1 2 ₹ 6200 2 ₹ 15800", reviewRow(review, "Total"));

        app.menuItem(review, R.id.menuSearchEmpReview);
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        ((Spinner) search.findViewById(R.id.search_criteria_duration)).setSelection(3); // Last 7 Days
        // Clicking the employee spinner opens a list of names in its own dialog.
        search.findViewById(R.id.search_employee_spinner).performClick();
        app.settle();
        app.clickInDialog("Esha Employee");
        // The employee dialog is confirmed first, because it is the latest one, and then the
        // search dialog.
        confirm(app, ShadowDialog.getLatestDialog());
        confirm(app, search);
        // Over seven days Esha has a third expense, bringing 15800 up to 18300.
        assertEquals("0 0 0 0 0 1 ₹ 1200 3 ₹ 18300", reviewRow(review, "Esha Employee"));
        // After the search, Total adds only the rows the search found.
        assertEquals("the total of this search only", "0 0 0 0 0 1 ₹ 1200 3 ₹ 18300", reviewRow(review, "Total"));
        // reviewRow returns null when no row carries the name.
        assertEquals(null, reviewRow(review, "Omkar Operator"));

        // after a reset, an employee chosen without a period gets today's row alone
        app.menuItem(review, R.id.menuResetEmpReview);
        app.menuItem(review, R.id.menuSearchEmpReview);
        search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.search_employee_spinner).performClick();
        app.settle();
        app.clickInDialog("Esha Employee");
        confirm(app, ShadowDialog.getLatestDialog());
        confirm(app, search);
        assertEquals("0 0 0 0 0 1 ₹ 1200 2 ₹ 15800", reviewRow(review, "Esha Employee"));
        assertEquals(null, reviewRow(review, "Omkar Operator"));
    }

    // ------------------------------------------------------------------ helpers

    /** A finger drags up the middle of the screen, from three quarters to a quarter of its height, at most twenty times, till reached holds. */
    private static boolean dragUpTill(AppDriver app, Activity screen, BooleanSupplier reached) {
        View root = screen.getWindow().getDecorView();
        // x is the middle of the screen; the finger starts at three quarters of the height and
        // ends at a quarter.
        float x = root.getWidth() / 2f, from = root.getHeight() * 3 / 4f, to = root.getHeight() / 4f;
        // At most twenty drags, and the loop stops as soon as reached holds.
        for (int i = 0; i < 20 && !reached.getAsBoolean(); i++) {
            long t = SystemClock.uptimeMillis();
            // Each drag is DOWN, then ten MOVEs 20 ms apart, then UP at 220 ms, 20 ms after the
            // last move.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                // At step 5 the finger is halfway, at from + (to − from) × 5 / 10.
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, to, 0));
        }
        // settle runs once, after all drags, so any fling that is still pending finishes before
        // the last check.
        app.settle();
        return reached.getAsBoolean();
    }

    /** Whether the whole of the view stands within the screen. */
    private static boolean wholeOnScreen(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing of the view is visible; equal heights mean no
        // part is cut off above or below.
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** Enquiries, leads, students, follow-ups, notes, income count and amount, expense count and amount of a row. */
    private static String reviewRow(EmployeeReviewReport review, String name) {
        // Rows are searched by the tvEmpName text; null means no row has that name.
        ViewGroup rows = review.findViewById(R.id.linearLayoutEmployeReviewInner);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView who = row.findViewById(R.id.tvEmpName);
            if (who != null && name.contentEquals(who.getText())) {
                StringBuilder sb = new StringBuilder();
                for (int id : new int[]{R.id.tvEnquiry, R.id.tvLead, R.id.tvStudent, R.id.tvFollowup, R.id.tvNote,
                        R.id.tvIncomeCount, R.id.tvIncomeAmount, R.id.tvExpenseCount, R.id.tvExpenseAmount}) {
                    // A space goes only between values, never before the first one.
                    sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
                }
                return sb.toString();
            }
        }
        return null;
    }

    /** Enquiries, registrations, income, expense and result of a branch row of a summary. */
    private static String summaryRow(MBSummaryTodays summary, String branch) {
        // Every child of layoutSummaryRows is read as having a tvBranchName.
        ViewGroup rows = summary.findViewById(R.id.layoutSummaryRows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (branch.contentEquals(((TextView) row.findViewById(R.id.tvBranchName)).getText())) {
                StringBuilder sb = new StringBuilder();
                for (int id : new int[]{R.id.tvEnquiry, R.id.tvRegistration, R.id.tvIncome, R.id.tvExpense, R.id.tvProfitLoss}) {
                    sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
                }
                return sb.toString();
            }
        }
        return null;
    }

    /** Clicks the report button of the daily business report and returns the texts of the report it opens. */
    private static String report(AppDriver app, DailyBusinessReport menu, String label, Class<? extends Activity> type) {
        // find searches the whole window for a view carrying the label; the assertion names the
        // label when none is found.
        View b = find(menu.getWindow().getDecorView(), label);
        assertNotNull(label, b);
        b.performClick();
        app.settle();
        Activity shown = app.follow();
        // On a type mismatch, the failure message is the text of the screen that did open.
        assertTrue(AppDriver.describe(shown), type.isInstance(shown));
        return AppDriver.describe(shown);
    }

    private static <T extends Activity> T tile(AppDriver app, AdminDashboardActivity home, int tileId, Class<T> type) {
        // The tiles sit in item 0 of the dashboard's ListView.
        ListView list = home.findViewById(R.id.adminContentInnerLayout);
        ListAdapter adapter = list.getAdapter();
        // getView with a null convertView builds item 0 afresh, and a click on that copy's tile
        // still opens its screen.
        adapter.getView(0, null, list).findViewById(tileId).performClick();
        app.settle();
        return app.followTo(type);
    }

    /** Presses the positive button (android.R.id.button1) of a platform or AppCompat alert dialog. */
    private static void confirm(AppDriver app, android.app.Dialog d) {
        // settle follows each press so that whatever the button starts has run before the next
        // step.
        d.findViewById(android.R.id.button1).performClick();
        app.settle();
    }

}
