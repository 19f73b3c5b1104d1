/*
 * Robolectric tests that drive the app's expense screens and post-dated cheque lists through
 * AppDriver: each test logs in as a role, opens a screen from the drawer with app.menu, acts on
 * its views, then checks both what the screen shows and what Store holds afterwards. Each test
 * builds its own AppDriver, and some insert extra expenses or cheques into Store before the list
 * is opened so that the screen loads them. Every click that may start work is followed by
 * app.settle() before views or dialogs are read. The private helpers find list rows by their
 * bill-number text, read shown texts, fill dialog fields and press a dialog's positive button.
 */
package net.selsavan.eisdigital.accounts;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.textfield.TextInputLayout;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Store.dbl;
import static stubserver.Store.text;
import static net.selsavan.eisdigital.AppDriver.error;

/** Expenses (list, search, row actions, add, edit, full view) and post-dated cheques. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp") // a screen tall enough to lay out every row of the lists
public class ExpensesTest {

    /**
     * Dates typed into forms (Store.dmy) and dates expected back from Store (Store.iso,
     * Store.date) all derive from this one day, so comparisons such as paymentDate equal to TODAY
     * hold.
     */
    private static final LocalDate TODAY = Store.today();

    @Test
    public void expenseListShowsTheStoredExpensesAndSearchesThem() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        ExpenseListActivity list = (ExpenseListActivity) app.menu("expenseList");
        // The list opens with three rows (R-101, S-55 and E-9 appear below); the assertion message
        // prints the bill numbers actually seen.
        assertEquals(rowsOf(list).toString(), 3, rowsOf(list).size());
        View rent = row(list, "R-101");
        // The amount 15000 is shown without decimals.
        assertEquals("15000", shown(rent, R.id.tvExpAmount));
        assertEquals("Rent", shown(rent, R.id.tvExpType));
        assertEquals("Office rent", shown(rent, R.id.tvRemark));

        // amount range 1000..3000
        Dialog search = openSearch(app, list);
        // Of the three rows, only E-9 falls within 1000..3000.
        type(search, R.id.etAmountFrom, "1000");
        type(search, R.id.etAmountTo, "3000");
        confirm(app);
        assertEquals("[E-9]", rowsOf(list).toString());

        // an inverted range is refused on the form
        search = openSearch(app, list);
        type(search, R.id.etAmountFrom, "5000");
        type(search, R.id.etAmountTo, "100");
        confirm(app);
        // The error is set on the From field and the dialog stays open, so the same dialog object
        // is reused next and its fields are cleared to drop the range.
        assertEquals("Amount From must be lower than Amount To", String.valueOf(((EditText) search.findViewById(R.id.etAmountFrom)).getError()));
        assertTrue(search.isShowing());
        type(search, R.id.etAmountFrom, "");
        type(search, R.id.etAmountTo, "");

        // expense type Stationery (the app sends the ids as "(2)")
        search.findViewById(R.id.etExpenseType).performClick();
        // The type picker opens as a separate dialog on top of the search dialog.
        app.settle();
        app.clickInDialog("Stationery");
        // The first confirm presses the picker's button, since it is the latest dialog; the second
        // names the search dialog explicitly to submit the search.
        confirm(app);
        confirm(app, search);
        assertEquals("[S-55]", rowsOf(list).toString());

        // rows with and without tax, scrolled past the list's first screen: each shows its own tax or none
        for (int i = 0; i < 8; i++) {
            // Eight extra rows: even i gets GST 18% with taxAmount 180+i (X-6 gets 186.0), odd i
            // gets no tax fields at all.
            ObjectNode x = Store.obj().put("instituteId", 1).put("date", Store.iso(TODAY)).put("amount", 1000.0).put("expensesTypeId", 1)
                    .put("expensesType", "Rent").put("expensesForId", 1).put("paymentStatus", 0).put("paymentMode", "Cash").put("billNo", "X-" + i);
            Store.get().insert("expenses", "expensesId", i % 2 == 0 ? x.put("taxName", "GST 18%").put("taxAmount", 180.0 + i) : x);
        }
        // The list is reopened from the menu so that it loads the newly inserted rows.
        list = (ExpenseListActivity) app.menu("expenseList");
        ((RecyclerView) list.findViewById(R.id.rvExpenseList)).scrollBy(0, 100000);
        app.settle();
        // After scrolling to the end, E-9 is on screen and X-7 is not, so the rows checked below
        // were bound after the list scrolled.
        assertTrue(rowsOf(list).toString(), rowsOf(list).contains("E-9") && !rowsOf(list).contains("X-7"));
        for (String bill : rowsOf(list)) {
            ObjectNode x = Store.get().first("expenses", r -> bill.equals(text(r, "billNo")));
            View shownRow = row(list, bill);
            // With no taxName both tax views are hidden and shownIf gives "- -"; otherwise, for
            // X-6, the expected text is "GST 18% 186".
            String expected = text(x, "taxName") == null ? "- -" : text(x, "taxName") + " " + Math.round(dbl(x, "taxAmount"));
            assertEquals(bill, expected, shownIf(shownRow, R.id.tvTax) + " " + shownIf(shownRow, R.id.tvTaxAmount));
        }
    }

    @Test
    public void aSearchAfterLoadMoreListsItsResultsFromTheFirstRow() {
        AppDriver app = new AppDriver();
        for (int i = 0; i < 26; i++) {
            Store.get().insert("expenses", "expensesId", Store.obj().put("instituteId", 1).put("date", Store.iso(TODAY)).put("amount", 1000.0).put("expensesTypeId", 1)
                    .put("expensesType", "Rent").put("expensesForId", 1).put("paymentStatus", 0).put("paymentMode", "Cash").put("billNo", "X-" + i));
        }
        app.startAndLogin("Admin");
        ExpenseListActivity list = (ExpenseListActivity) app.menu("expenseList");
        RecyclerView rv = list.findViewById(R.id.rvExpenseList);
        rv.scrollBy(0, 100000);
        app.settle();
        app.click("Load More");
        // 29 = 3 seeded + 26 inserted, all held by the adapter after Load More.
        assertEquals(29, rv.getAdapter().getItemCount());

        // 27 expenses of 1000..3000: the first page of them
        Dialog search = openSearch(app, list);
        type(search, R.id.etAmountFrom, "1000");
        type(search, R.id.etAmountTo, "3000");
        confirm(app);
        // 27 rows match 1000..3000 (26 inserted plus E-9), yet only 25 are held, so the search
        // result replaced the loaded rows rather than being appended after them.
        assertEquals(25, rv.getAdapter().getItemCount());
    }

    @Test
    public void expenseRowsAreVerifiedPaidAndDeletedOnTheServer() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        ExpenseListActivity list = (ExpenseListActivity) app.menu("expenseList");
        Store db = Store.get();

        // E-9 is the expense with expensesId 3, and S-55 the one with id 2, as the Store lookups
        // below show.
        View electricity = row(list, "E-9");
        electricity.findViewById(R.id.ivNotVerify).performClick();
        app.settle();
        confirm(app);
        // Verifying sets the flag in Store, swaps the row's icon and writes a log entry for that
        // expense.
        assertTrue(Store.bool(db.byId("expenses", "expensesId", 3), "verified"));
        assertEquals(View.VISIBLE, electricity.findViewById(R.id.ivVerify).getVisibility());
        ObjectNode log = db.first("expenseLogs", r -> Store.is(r, "expensesId", 3));
        assertEquals("Expense status changed to verified", text(log, "shortDesc"));

        electricity.findViewById(R.id.tvUnPaid).performClick();
        app.settle();
        confirm(app);
        ObjectNode paid = db.byId("expenses", "expensesId", 3);
        // Marking the row paid stores today as the payment date and a true paymentStatus.
        assertEquals(TODAY, Store.date(paid, "paymentDate"));
        assertTrue(Store.bool(paid, "paymentStatus"));

        row(list, "S-55").findViewById(R.id.ivDelete).performClick();
        app.settle();
        confirm(app);
        // The delete removes the record from Store and the row from the list.
        assertNull(db.byId("expenses", "expensesId", 2));
        assertFalse(rowsOf(list).contains("S-55"));
    }

    @Test
    public void aVerifiedAndPaidRowKeepsItsStatusWhenScrolledBackIntoView() {
        AppDriver app = new AppDriver();
        // Twenty extra rows push the list well past one screen, so X-19 can be scrolled out of
        // view.
        for (int i = 0; i < 20; i++) {
            Store.get().insert("expenses", "expensesId", Store.obj().put("instituteId", 1).put("date", Store.iso(TODAY)).put("amount", 1000.0).put("expensesTypeId", 1)
                    .put("expensesType", "Rent").put("expensesForId", 1).put("paymentStatus", 0).put("paymentMode", "Cash").put("billNo", "X-" + i));
        }
        app.startAndLogin("Admin");
        ExpenseListActivity list = (ExpenseListActivity) app.menu("expenseList");
        RecyclerView rv = list.findViewById(R.id.rvExpenseList);
        // X-19 must be on screen before any scrolling for row() to find it.
        View top = row(list, "X-19");
        top.findViewById(R.id.ivNotVerify).performClick();
        app.settle();
        confirm(app);
        top.findViewById(R.id.tvUnPaid).performClick();
        app.settle();
        confirm(app);

        // scrolled to the end and back, the row is bound again from what the list holds
        rv.scrollBy(0, 100000);
        app.settle();
        // Once X-19 is off screen its view can be reused for other rows.
        assertFalse(rowsOf(list).contains("X-19"));
        rv.scrollBy(0, -100000);
        app.settle();
        // The row is found again and must be rebound, so its icons reflect what the list holds
        // after the verify and pay actions.
        View again = row(list, "X-19");
        assertEquals("verified", View.VISIBLE, again.findViewById(R.id.ivVerify).getVisibility());
        assertEquals("verified", View.GONE, again.findViewById(R.id.ivNotVerify).getVisibility());
        assertEquals("paid", View.VISIBLE, again.findViewById(R.id.tvPaid).getVisibility());
        assertEquals("paid", View.GONE, again.findViewById(R.id.tvUnPaid).getVisibility());
    }

    @Test
    public void withoutTheDeletePermissionAnExpenseIsNotDeleted() {
        AppDriver app = new AppDriver();
        // Manager is the role used here without the delete permission.
        app.startAndLogin("Manager");
        ExpenseListActivity list = (ExpenseListActivity) app.menu("expenseList");
        row(list, "S-55").findViewById(R.id.ivDelete).performClick();
        app.settle();
        // A dialog states the missing permission, and the record with id 2 stays in Store.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You do not have permission to Delete Expense"));
        assertNotNull(Store.get().byId("expenses", "expensesId", 2));
    }

    @Test
    public void addExpenseWithTaxIsSavedListedAndEdited() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        AddExpenseActivity form = newSalaryExpense(app);
        AppDriver.type(form, R.id.etBillNo, "B-77");
        AppDriver.type(form, R.id.etRemark, "Guest trainer");
        AppDriver.type(form, R.id.etPaymentDate, Store.dmy(TODAY));
        // tax GST 18% (the default) with no amount is refused; then GST 12%: its bifurcations come from the server
        ((CheckBox) form.findViewById(R.id.cbTax)).setChecked(true);
        // With the tax box checked, Save with no amount fails on the amount field.
        app.click("Save");
        assertEquals("Required", error(form, R.id.etAmount));
        AppDriver.select(form, R.id.spTax, "GST 12%");
        // settle lets the form load GST 12%'s parts from the server before they are filled in.
        app.settle();
        AppDriver.type(form, R.id.etAmount, "8250");
        LinearLayout taxes = form.findViewById(R.id.layoutTax);
        // GST 12% gives two part rows, which the saved record names as CGST 6% and SGST 6%.
        assertEquals(2, taxes.getChildCount());
        ((EditText) taxes.getChildAt(0).findViewById(R.id.etPrcnt)).setText("495");
        ((EditText) taxes.getChildAt(1).findViewById(R.id.etPrcnt)).setText("495");
        LinearLayout total = form.findViewById(R.id.layoutTaxTotal);
        // The total row sums the parts: 495 + 495 = 990.
        assertEquals("990", ((TextView) total.getChildAt(0).findViewById(R.id.etPrcnt)).getText().toString());
        app.click("Save");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Expense saved successfully."));

        ObjectNode saved = Store.get().first("expenses", r -> "B-77".equals(text(r, "billNo")));
        assertNotNull(saved);
        assertEquals("Salary", text(saved, "expensesType"));
        assertEquals("Classroom", text(saved, "expensesFor"));
        assertEquals(8250.0, dbl(saved, "amount"), 0.001);
        assertEquals(TODAY, Store.date(saved, "paymentDate"));
        assertEquals("Cash", text(saved, "paymentMode"));
        // GST 12% is stored as taxId 2, with the summed 990 as taxAmount.
        assertEquals(2, (int) Store.intOf(saved, "taxId"));
        assertEquals(990.0, dbl(saved, "taxAmount"), 0.001);
        assertEquals("the chosen tax's names", "GST 12% CGST 6% SGST 6%", text(saved, "taxName") + " "
                + text(saved.get("transactionTaxBifurcations").get(0), "taxBifurcationName") + " " + text(saved.get("transactionTaxBifurcations").get(1), "taxBifurcationName"));
        // The form finishes after saving, and followTo reaches the list it returns to.
        assertTrue(form.isFinishing());
        ExpenseListActivity list = app.followTo(ExpenseListActivity.class);
        assertTrue(rowsOf(list).contains("B-77"));

        // its edit: GST 18% filled in, a Save failing on the cleared amount, then GST 12% again shows and stores its own parts
        row(list, "B-77").findViewById(R.id.ivEdit).performClick();
        app.settle();
        form = app.followTo(AddExpenseActivity.class);
        // GST 18% is selected and its parts filled with 700 each, but that Save fails on the
        // cleared amount, so nothing is stored.
        AppDriver.select(form, R.id.spTax, "GST 18%");
        app.settle();
        taxes = form.findViewById(R.id.layoutTax);
        ((EditText) taxes.getChildAt(0).findViewById(R.id.etPrcnt)).setText("700");
        ((EditText) taxes.getChildAt(1).findViewById(R.id.etPrcnt)).setText("700");
        AppDriver.type(form, R.id.etAmount, "");
        app.click("Save");
        assertEquals("Required", error(form, R.id.etAmount));
        AppDriver.select(form, R.id.spTax, "GST 12%");
        app.settle();
        taxes = form.findViewById(R.id.layoutTax);
        // Going back to GST 12% shows the stored part amounts (495), not the 700 typed under GST
        // 18%.
        assertEquals("the stored tax's rows", "CGST 6% 495", ((TextInputLayout) taxes.getChildAt(0).findViewById(R.id.tiPrcnt)).getHint() + " "
                + ((EditText) taxes.getChildAt(0).findViewById(R.id.etPrcnt)).getText());
        AppDriver.type(form, R.id.etAmount, "8300");
        app.click("Save");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Expense updated successfully."));
        saved = Store.get().first("expenses", r -> "B-77".equals(text(r, "billNo")));
        // The update keeps GST 12% with 990 and its first part at 495.0, showing that the 700s
        // were never saved.
        assertEquals("GST 12% 990.0 CGST 6% 495.0", text(saved, "taxName") + " " + dbl(saved, "taxAmount") + " "
                + text(saved.get("transactionTaxBifurcations").get(0), "taxBifurcationName") + " " + dbl(saved.get("transactionTaxBifurcations").get(0), "amount"));
    }

    @Test
    public void theExpenseFormChecksItsFields() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        AddExpenseActivity form = (AddExpenseActivity) app.menu("addExpense");
        // An empty Save marks six fields as Required at once.
        app.click("Save");
        assertEquals("Required", error(form, R.id.etBillDate));
        assertEquals("Required", error(form, R.id.etAmount));
        assertEquals("Required", error(form, R.id.etRemark));
        assertEquals("Required", error(form, R.id.etExpenseType));
        assertEquals("Required", error(form, R.id.etExpenseFor));
        assertEquals("Required", error(form, R.id.etPaymentDate));

        // With 0.5 the amount message is asserted; "R#1" fails the bill-number rule because of the
        // '#'.
        AppDriver.type(form, R.id.etAmount, "0.5");
        AppDriver.type(form, R.id.etBillNo, "R#1");
        app.click("Save");
        assertEquals("Amount must be greater than 0", error(form, R.id.etAmount));
        assertEquals("Letters, numbers, dash, or underscores only.", error(form, R.id.etBillNo));
        // Text that does not parse as a number gets its own message.
        AppDriver.type(form, R.id.etAmount, "abc");
        app.click("Save");
        assertEquals("Enter valid amount", error(form, R.id.etAmount));

        // a tax with the amount left empty, then a tax above the amount
        AppDriver.type(form, R.id.etAmount, "");
        ((CheckBox) form.findViewById(R.id.cbTax)).setChecked(true);
        ((Spinner) form.findViewById(R.id.spTax)).setSelection(1);
        app.settle();
        LinearLayout taxes = form.findViewById(R.id.layoutTax);
        ((EditText) taxes.getChildAt(0).findViewById(R.id.etPrcnt)).setText("150");
        app.click("Save");
        // A tax with the amount left empty still reports Required on the amount.
        assertEquals("Required", error(form, R.id.etAmount));
        // Amount 100 against a tax total of 150 triggers the comparison message.
        AppDriver.type(form, R.id.etAmount, "100");
        app.click("Save");
        assertEquals("Expense Amount must be lower than total tax amount", error(form, R.id.etAmount));
        // Clearing the amount again must show Required rather than keep the earlier comparison
        // message.
        AppDriver.type(form, R.id.etAmount, "");
        app.click("Save");
        assertEquals("the cleared amount's own message", "Required", error(form, R.id.etAmount));
        // None of the failed Saves stored anything; Store still holds the three seeded expenses.
        assertEquals(3, Store.get().table("expenses").size());
    }

    /** Opens Add Expense from the drawer with type Salary, for Classroom, billed today. */
    private static AddExpenseActivity newSalaryExpense(AppDriver app) {
        AddExpenseActivity form = (AddExpenseActivity) app.menu("addExpense");
        form.findViewById(R.id.etExpenseType).performClick();
        app.settle();
        app.clickInDialog("Salary");
        form.findViewById(R.id.etExpenseFor).performClick();
        app.settle();
        app.clickInDialog("Classroom");
        // The bill date is typed in the same Store.dmy form as the other date fields in these
        // tests.
        AppDriver.type(form, R.id.etBillDate, Store.dmy(TODAY));
        return form;
    }

    @Test
    public void anExpensePaidByCashDepositIsSavedWithoutAReferenceNumber() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        AddExpenseActivity form = newSalaryExpense(app);
        AppDriver.type(form, R.id.etAmount, "1200");
        AppDriver.type(form, R.id.etRemark, "Bank deposit");
        AppDriver.type(form, R.id.etPaymentDate, Store.dmy(TODAY));
        // CashDeposit is chosen without any reference number being typed, and the Save still
        // succeeds.
        AppDriver.select(form, R.id.spPaymentMode, "CashDeposit");
        app.settle();
        app.click("Save");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Expense saved successfully."));
        ObjectNode saved = Store.get().first("expenses", r -> "Bank deposit".equals(text(r, "remark")));
        assertEquals("CashDeposit", text(saved, "paymentMode"));
    }

    @Test
    public void anExpenseIsEditedFromTheListAndShownInFullView() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        ExpenseListActivity list = (ExpenseListActivity) app.menu("expenseList");
        // The edit form opens filled with R-101's stored type, amount and bill number.
        row(list, "R-101").findViewById(R.id.ivEdit).performClick();
        app.settle();
        AddExpenseActivity form = app.followTo(AddExpenseActivity.class);
        assertEquals("Rent", ((EditText) form.findViewById(R.id.etExpenseType)).getText().toString());
        assertEquals("15000", ((EditText) form.findViewById(R.id.etAmount)).getText().toString());
        assertEquals("R-101", ((EditText) form.findViewById(R.id.etBillNo)).getText().toString());
        AppDriver.type(form, R.id.etAmount, "16000");
        AppDriver.type(form, R.id.etPaymentDate, Store.dmy(TODAY));
        // Typing a reference number makes the payment a cheque, and a cheque requires a date.
        AppDriver.type(form, R.id.etRefNo, "CHQ-9");
        // the expense has no tax: "Other" gives the blank name and amount rows
        app.click("Tax");
        // "Other" gives a blank name row in layoutTax and a blank amount row in layoutTaxTotal,
        // filled with "Toll" and 12 next.
        AppDriver.select(form, R.id.spTax, "Other");
        app.settle();
        ((EditText) ((LinearLayout) form.findViewById(R.id.layoutTax)).getChildAt(0).findViewById(R.id.etPrcnt)).setText("Toll");
        ((EditText) ((LinearLayout) form.findViewById(R.id.layoutTaxTotal)).getChildAt(0).findViewById(R.id.etPrcnt)).setText("12");
        app.click("Save");
        // The Save fails on the missing cheque date and leaves the stored amount at 15000.
        assertEquals("a cheque needs its date", "Required", error(form, R.id.etDate));
        assertEquals(15000.0, dbl(Store.get().byId("expenses", "expensesId", 1), "amount"), 0.001);
        AppDriver.type(form, R.id.etDate, Store.dmy(TODAY));
        app.click("Save");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Expense updated successfully."));
        ObjectNode rent = Store.get().byId("expenses", "expensesId", 1);
        assertEquals(16000.0, dbl(rent, "amount"), 0.001);
        assertEquals("CHQ-9", text(rent, "chequeDDDetailNo"));
        assertEquals(Store.iso(TODAY), text(rent, "chequeDDDated"));
        // The typed name and amount become the single stored part: "Toll" with 12.0, under taxName
        // Other.
        assertEquals("Other 12.0 Toll 12.0", text(rent, "taxName") + " " + dbl(rent, "taxAmount") + " "
                + text(rent.get("transactionTaxBifurcations").get(0), "taxBifurcationName") + " " + dbl(rent.get("transactionTaxBifurcations").get(0), "amount"));
        assertEquals(1, rent.get("transactionTaxBifurcations").size());
        // The edit updated id 1 in place; no new expense was added.
        assertEquals(3, Store.get().table("expenses").size());

        // full view of the row, then verify and delete from its menu
        row(list, "R-101").findViewById(R.id.ivFullview).performClick();
        app.settle();
        ExpenseFullviewActivity full = app.followTo(ExpenseFullviewActivity.class);
        // The full view shows the values just saved.
        assertEquals("R-101", shown(full.getWindow().getDecorView(), R.id.tvBillNo));
        assertEquals("16000", shown(full.getWindow().getDecorView(), R.id.tvExpAmount));
        assertEquals("Esha Employee", shown(full.getWindow().getDecorView(), R.id.tvExpBy));
        assertEquals("Cheque", shown(full.getWindow().getDecorView(), R.id.tvPaymentMode));
        assertEquals("CHQ-9", shown(full.getWindow().getDecorView(), R.id.tvRefNo));
        // Verify and delete are reached here from the full view's menu instead of the row icons.
        shadowOf(full).clickMenuItem(R.id.menuVerify);
        app.settle();
        confirm(app);
        assertTrue(Store.bool(Store.get().byId("expenses", "expensesId", 1), "verified"));
        shadowOf(full).clickMenuItem(R.id.menuDelete);
        app.settle();
        confirm(app);
        assertNull(Store.get().byId("expenses", "expensesId", 1));
        // After the delete the full view finishes.
        assertTrue(full.isFinishing());
    }

    @Test
    public void postDatedChequesOfTodayFromTheTileAndAllFromTheMenu() {
        AppDriver app = new AppDriver();
        // A cheque for institute 1 dated ten days ahead, which today's list must leave out.
        ObjectNode later = Store.obj();
        later.put("instituteId", 1).put("studentId", 1).put("pdcDate", Store.iso(TODAY.plusDays(10)))
                .put("amount", 4000.0).put("chequeNo", "000124").put("status", "Pending");
        Store.get().insert("pdcs", "pdcId", later);
        // A cheque for institute 2 dated today, which only that branch's tile should list.
        Store.get().insert("pdcs", "pdcId", Store.obj().put("instituteId", 2).put("studentId", 2)
                .put("pdcDate", Store.iso(TODAY)).put("amount", 3000.0).put("chequeNo", "000777").put("status", "Pending"));
        // startAndLogin returns the home screen, whose list holds one row per branch tile.
        AdminDashboardActivity home = (AdminDashboardActivity) app.startAndLogin("Admin");
        android.widget.ListView rows = home.findViewById(R.id.adminContentInnerLayout);
        // getView builds row 0's view so that its today's-cheques tile can be clicked.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.layoutTodaysPDCs).performClick();
        app.settle();
        PDCListActivity today = app.followTo(PDCListActivity.class);
        String shown = AppDriver.describe(today);
        // Today's list for the first branch shows cheque 000123 with amount 7500.0 and omits the
        // future cheque 000124.
        assertTrue(shown, shown.contains("000123") && shown.contains("Sana Student") && shown.contains("7500.0"));
        assertFalse(shown, shown.contains("000124"));

        // The menu's list is not limited to today and shows both cheques.
        PDCListActivity all = (PDCListActivity) app.menu("pdcList");
        shown = AppDriver.describe(all);
        assertTrue(shown, shown.contains("000123") && shown.contains("000124"));

        // the City branch's tile: its own cheque, also after a refresh
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.layoutTodaysPDCs).performClick();
        app.settle();
        // follow is used here instead of followTo to take the screen the tile opened.
        PDCListActivity city = (PDCListActivity) app.follow();
        app.menuItem(city, R.id.menuRefresh);
        shown = AppDriver.describe(city);
        // Both after opening and after a refresh, this branch's list shows only its own cheque,
        // 000777.
        assertTrue(shown, shown.contains("000777") && !shown.contains("000123") && !shown.contains("000124"));
    }

    // ------------------------------------------------------------------ helpers

    private static String shown(View root, int id) {
        // The cast assumes the view is a TextView; a wrong id fails the test with an exception.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a view as the screen shows it, "-" when it is not shown. */
    private static String shownIf(View root, int id) {
        // isShown is false when the view or any of its parents is hidden, so a hidden tax field
        // reads as "-".
        return root.findViewById(id).isShown() ? shown(root, id) : "-";
    }

    private static void type(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    /** The bill numbers of the rows the list shows. */
    private static List<String> rowsOf(ExpenseListActivity list) {
        // Only rows attached as children are read, which is why the class uses a very tall screen:
        // each row must be laid out to count.
        RecyclerView rv = list.findViewById(R.id.rvExpenseList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView bill = rv.getChildAt(i).findViewById(R.id.tvBillNo);
            // Children without a tvBillNo view are skipped.
            if (bill != null) {
                out.add(bill.getText().toString());
            }
        }
        return out;
    }

    private static View row(ExpenseListActivity list, String billNo) {
        RecyclerView rv = list.findViewById(R.id.rvExpenseList);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView bill = rv.getChildAt(i).findViewById(R.id.tvBillNo);
            // contentEquals compares the shown CharSequence directly, with no toString needed.
            if (bill != null && billNo.contentEquals(bill.getText())) {
                return rv.getChildAt(i);
            }
        }
        // Fails with the bills actually on screen, so a missing row is easy to diagnose.
        throw new AssertionError("no row " + billNo + " in " + rowsOf(list));
    }

    private static Dialog openSearch(AppDriver app, ExpenseListActivity list) {
        // The search dialog is opened from the list's menu and taken as the latest dialog once
        // settled.
        shadowOf(list).clickMenuItem(R.id.menuSearch);
        app.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(AppDriver app) {
        // The latest dialog is the one most recently shown; a caller whose target sits under a
        // newer dialog passes that dialog explicitly.
        confirm(app, ShadowDialog.getLatestDialog());
    }

    /** Presses the positive button (android.R.id.button1) of a platform or AppCompat alert dialog. */
    private static void confirm(AppDriver app, android.app.Dialog d) {
        // button1 is the positive button's id in both dialog kinds, and settle lets the work that
        // button starts finish.
        d.findViewById(android.R.id.button1).performClick();
        app.settle();
    }

}
