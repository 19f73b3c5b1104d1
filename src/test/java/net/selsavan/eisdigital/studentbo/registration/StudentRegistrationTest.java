package net.selsavan.eisdigital.studentbo.registration;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.payment.simple.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.StudentEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration, the one-student hub, re-admission and deletion. */
@RunWith(RobolectricTestRunner.class)
public class StudentRegistrationTest {

    /** From the drawer's "student registration": fills both steps for one course and batch and presses Complete. */
    public static StudentRegistrationActivity fillRegistration(AppDriver app, String name) {
        StudentRegistrationActivity reg = (StudentRegistrationActivity) app.menu("studentRegistration");
        AppDriver.type(reg, R.id.etName, name);
        AppDriver.type(reg, R.id.etMobile, "9876543210");
        AppDriver.type(reg, R.id.etEmail, "ravi@demo.test");
        for (int id : new int[]{R.id.spGender, R.id.spCollege, R.id.spDegree, R.id.spBoard, R.id.spMedium}) {
            ((Spinner) reg.findViewById(id)).setSelection(id == R.id.spGender ? 1 : 1);
        }
        app.click(R.id.next);
        chooseCourseAndComplete(app);
        return reg;
    }

    /** The second step: one course and batch, then Complete. */
    static void chooseCourseAndComplete(AppDriver app) {
        chooseCourseAndBatch(app);
        app.click("Complete");
    }

    static void chooseCourseAndBatch(AppDriver app) {
        app.click("Select Course : Tap here");
        inDialog(app, "Java Full Stack");
        inDialog(app, "Ok");
        app.click("Select Batch : Tap here");
        inDialog(app, "JFS-Morning");
        inDialog(app, "Ok");
    }

    /** Registers a student without payment and returns the hub the app opens. */
    public static StudentMultiActionActivity register(AppDriver app, String name) {
        fillRegistration(app, name);
        inDialog(app, "Register Without Payment");
        return app.followTo(StudentMultiActionActivity.class);
    }

    /** After fillRegistration: adds Spoken English to the courses, picks the batch again and opens the committed fee's course bifurcation. */
    static View addSpokenEnglishAndOpenBifurcation(AppDriver app) {
        ShadowDialog.getLatestDialog().dismiss();
        app.click("Java Full Stack");
        inDialog(app, "Spoken English");
        inDialog(app, "Ok");
        app.click("Select Batch : Tap here");
        inDialog(app, "JFS-Morning");
        inDialog(app, "Ok");
        app.click(R.id.etCommittedFees);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.etDiscount) != null).findFirst().get().getWindow().getDecorView();
    }

    static ObjectNode student(String name) {
        return Store.get().first("students", r -> name.equals(Store.text(r, "name")));
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough to lay out both courses of the fee bifurcation
    public void adminRegistersAStudentAndReachesTheHub() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationActivity reg = fillRegistration(app, "Ravi Kumar");
        // a 10% discount on Java Full Stack alone in the committed fee's course bifurcation, then its Net Fees; 150% is refused
        View bif = addSpokenEnglishAndOpenBifurcation(app);
        assertTrue(AppDriver.find(bif, "Overall Committed amount of 2 course is 33000.0") != null);
        // a plain-amount course: its name first, a word before each figure, and no totals, which only a split fills
        View course = AppDriver.rowWith(bif.findViewById(R.id.myRecyclerView), "Java Full Stack");
        assertEquals("[Java Full Stack, Discount, 0.00, Fees Bifurcation, N/A, Fees, 25000.0, 25000.00]", AppDriver.shownTexts(course).toString());
        EditText discount = bif.findViewById(R.id.etDiscount);
        discount.requestFocus();
        discount.setText("150");
        assertEquals("Discount Percent must be between 0% to 100%", String.valueOf(discount.getError()));
        assertEquals("", discount.getText().toString());
        discount.setText("10");
        // a Net Fees above the course's fee is refused with its message and changes nothing; a right one counts
        EditText net = bif.findViewById(R.id.etNetFees);
        net.requestFocus();
        net.setText("30000");
        assertEquals("Amount is greater than committed amount", String.valueOf(net.getError()));
        assertEquals("22500.00", net.getText().toString());
        assertTrue(AppDriver.find(bif, "Overall Committed amount of 2 course is 30500.00") != null);
        net.setText("21500");
        app.clickIn(bif, "Update");
        assertEquals("29500.00", AppDriver.text(reg, R.id.etCommittedFees));
        app.click("Complete");
        inDialog(app, "Register Without Payment");
        StudentMultiActionActivity hub = app.followTo(StudentMultiActionActivity.class);

        ObjectNode st = student("Ravi Kumar");
        assertEquals("9876543210", Store.text(st, "mobile"));
        assertEquals("Male", Store.text(st, "gender"));
        assertEquals("English", Store.text(st, "medium"));
        assertEquals("[1,3]", st.get("courseIds").toString());
        assertEquals("[1]", st.get("batchIds").toString());
        assertEquals(29500.0, Store.dbl(st, "committedFee"), 0.001);
        // each course keeps the amount the app sent, not a share of the total in proportion to the fees
        List<ObjectNode> subs = Store.get().find("courseSubscriptions", r -> Store.is(r, "studentId", Store.intOf(st, "studentId")));
        assertEquals(2, subs.size());
        assertEquals(21500.0, Store.dbl(subs.get(0), "committedFees"), 0.001);
        assertEquals(8000.0, Store.dbl(subs.get(1), "committedFees"), 0.001);
        String shown = AppDriver.describe(hub);
        for (String tile : new String[]{"Pay", "Define EMI", "Fees Schedule", "Feedback", "Send Notification", "More Details",
                "Re-admission", "Delete Student", "Fullview", "Photo"}) {
            assertTrue(tile + " in " + shown, shown.contains(tile));
        }
    }

    /** Update in the fee bifurcation keeps the courses whose rows are below the dialog's fold. */
    @Test
    @Config(qualifiers = "h300dp") // short enough that only the first course's row is laid out
    public void bifurcationKeepsCoursesOutOfView() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        fillRegistration(app, "Ravi Kumar");
        View bif = addSpokenEnglishAndOpenBifurcation(app);
        assertEquals(null, AppDriver.find(bif, "Spoken English"));
        EditText net = bif.findViewById(R.id.etNetFees);
        net.requestFocus();
        net.setText("21500");
        app.clickIn(bif, "Update");
        app.click("Complete");
        inDialog(app, "Register Without Payment");
        final Integer sid = Store.intOf(student("Ravi Kumar"), "studentId");
        List<ObjectNode> subs = Store.get().find("courseSubscriptions", r -> Store.is(r, "studentId", sid));
        assertEquals(21500.0, Store.dbl(subs.get(0), "committedFees"), 0.001);
        assertEquals(8000.0, Store.dbl(subs.get(1), "committedFees"), 0.001);
    }

    /** The hub's "define EMI" splits the remaining fee into monthly instalments and saves them. */
    @Test
    @Config(qualifiers = "h2000dp") // tall enough to lay out the instalment rows
    public void hubDefinesEmiInstalments() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        register(app, "Ravi Kumar");
        app.click("Define EMI");
        DefineEMIActivity emi = app.followTo(DefineEMIActivity.class);
        assertTrue("no instalments, no remaining", !emi.findViewById(R.id.tvTitleRemaining).isShown());
        AppDriver.type(emi, R.id.etNoOfEMI, "3");
        // a save that fails shows the failure and stays on the screen for another try
        StubServer.stop();
        try {
            app.click(R.id.btnSave);
        } finally {
            StubServer.startDefault();
        }
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Failed to save EMI"));
        assertEquals(null, app.follow());
        app.click(R.id.btnSave);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("EMI saved successfully"));

        final Integer sid = Store.intOf(student("Ravi Kumar"), "studentId");
        List<ObjectNode> emis = Store.get().find("installments", r -> Store.is(r, "studentId", sid));
        assertEquals(3, emis.size());
        assertEquals(8333.0, Store.dbl(emis.get(0), "amount"), 0.001);
        assertEquals(8334.0, Store.dbl(emis.get(2), "amount"), 0.001);
        assertEquals(Store.iso(Store.today().plusMonths(1)), Store.text(emis.get(1), "date"));
        // the saved instalments come back; amounts edited on them are the ones saved
        app.followTo(StudentMultiActionActivity.class);
        app.click("Define EMI");
        RecyclerView rows = app.followTo(DefineEMIActivity.class).findViewById(R.id.rvInstallment);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etAmount)).setText("9000");
        ((EditText) rows.getChildAt(1).findViewById(R.id.etAmount)).setText("7666");
        app.click(R.id.btnSave);
        emis = Store.get().find("installments", r -> Store.is(r, "studentId", sid));
        assertEquals(9000.0, Store.dbl(emis.get(0), "amount"), 0.001);
        assertEquals(7666.0, Store.dbl(emis.get(1), "amount"), 0.001);
    }

    /** EMI during registration without payment: the course's predefined instalment amounts are the ones saved. */
    @Test
    public void registrationWithEmiSavesTheCoursePredefinedInstalments() {
        AppDriver app = new AppDriver();
        Store.get().first("formConfig", r -> "allow_course_predefine_emi".equals(Store.text(r, "propName"))).put("propValue", "true");
        ObjectNode course = Store.get().byId("courses", "courseId", 1);
        course.put("feesEMI", 25000.0).put("noOfEMI", 2).put("repeat", "1 Month");
        course.putArray("courseInstallment").add(Store.obj().put("amount", 15000.0)).add(Store.obj().put("amount", 10000.0));
        app.startAndLogin("Admin");
        fillRegistration(app, "Ravi Kumar");
        ShadowDialog.getLatestDialog().dismiss();
        app.click("EMI");
        app.click("Complete");
        inDialog(app, "Register Without Payment");
        app.followTo(DefineEMIActivity.class);
        app.click(R.id.btnSave);

        final Integer sid = Store.intOf(student("Ravi Kumar"), "studentId");
        List<ObjectNode> emis = Store.get().find("installments", r -> Store.is(r, "studentId", sid));
        assertEquals(2, emis.size());
        assertEquals(15000.0, Store.dbl(emis.get(0), "amount"), 0.001);
        assertEquals(10000.0, Store.dbl(emis.get(1), "amount"), 0.001);
    }

    /** EMI during registration with payment: EMI fees, instalments defined first, then the first payment. */
    @Test
    public void registrationWithEmiDefinesInstalmentsAndPays() {
        AppDriver app = new AppDriver();
        Store.get().first("formConfig", r -> "allow_course_predefine_emi".equals(Store.text(r, "propName"))).put("propValue", "true");
        Store.get().byId("courses", "courseId", 1).put("feesEMI", 27000.0);
        app.startAndLogin("Admin");
        StudentRegistrationActivity reg = fillRegistration(app, "Ravi Kumar");
        ShadowDialog.getLatestDialog().dismiss();
        app.click("EMI");
        assertEquals("27000.00", ((TextView) reg.findViewById(R.id.etCommittedFees)).getText().toString());
        app.click("Complete");
        inDialog(app, "Go For Payment");
        DefineEMIRWPActivity emi = app.followTo(DefineEMIRWPActivity.class);
        AppDriver.type(emi, R.id.etNoOfEMI, "3");
        app.click(R.id.btnSave);
        PaymentActivity pay = app.followTo(PaymentActivity.class);
        // an instalment picked from the EMI list brings the next one; the last one has none
        app.click(R.id.tvEMI);
        app.clickInDialog("1");
        assertEquals("9000", AppDriver.text(pay, R.id.etNIA));
        app.click(R.id.tvEMI);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvEMI)).scrollBy(0, 10000);
        app.clickInDialog("3");
        assertEquals("9000", AppDriver.text(pay, R.id.etAmount));
        assertEquals("", AppDriver.text(pay, R.id.etNIA) + AppDriver.text(pay, R.id.etNID));
        app.click(R.id.tvEMI);
        app.clickInDialog("1");
        app.click(R.id.next);
        ViewGroup companies = pay.findViewById(R.id.layoutCompany);
        for (int i = 0; i < companies.getChildCount(); i++) {
            companies.getChildAt(i).findViewById(R.id.tvAG).performClick();
        }
        app.click(R.id.next);
        app.click("Complete");
        inDialog(app, "Confirm");

        ObjectNode st = student("Ravi Kumar");
        final Integer sid = Store.intOf(st, "studentId");
        assertEquals(27000.0, Store.dbl(st, "committedFee"), 0.001);
        assertTrue(Store.bool(st, "isEmiPayment"));
        List<ObjectNode> emis = Store.get().find("installments", r -> Store.is(r, "studentId", sid));
        assertEquals(3, emis.size());
        assertEquals(9000.0, Store.dbl(emis.get(2), "amount"), 0.001);
        assertEquals(Store.iso(Store.today().plusDays(14)), Store.text(emis.get(2), "date"));
        assertEquals(9000.0, Store.get().sum("incomes", "amount", r -> Store.is(r, "studentId", sid)), 0.001);
        // the first instalment is paid: the next payment offers the second first, the fees schedule shows two unpaid
        StudentMultiActionActivity hub = app.followTo(StudentMultiActionActivity.class);
        app.click("Pay");
        app.followTo(PaymentActivity.class);
        app.click(R.id.tvEMI);
        String offered = AppDriver.lastDialog();
        assertTrue(offered, offered.contains(Store.dmy(Store.date(emis.get(1), "date"))) && !offered.contains(Store.dmy(Store.date(emis.get(0), "date"))));
        app.clickIn(hub.getWindow().getDecorView(), "Fees Schedule");
        String schedule = AppDriver.describe(app.followTo(net.selsavan.eisdigital.studentbo.bo.FeesScheduleActivity.class));
        assertEquals(schedule, 2, schedule.split("Unpaid \\(EMI\\)", -1).length - 1);
    }

    /** The hub's delete asks for a confirmation, deletes on the server and opens the student list. */
    @Test
    public void hubDeletesTheStudent() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentMultiActionActivity hub = register(app, "Ravi Kumar");
        app.click("Delete Student");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Are you sure to delete student ?"));
        inDialog(app, "Confirm");
        assertEquals(null, student("Ravi Kumar"));
        assertEquals("Student deleted successfully", AppDriver.lastToast());
        assertTrue(hub.isFinishing());
        Activity list = app.follow();
        assertTrue(list instanceof net.selsavan.eisdigital.studentbo.StudentListActivity);
        // the list opens for the admin's own institute
        assertEquals("DEMO", list.getIntent().getStringExtra("instCode"));
        assertEquals(Integer.valueOf(1), ((net.selsavan.eisdigital.studentparent.dto.StudSearchParamDto) list.getIntent().getSerializableExtra("studSearchParamDto")).getInstituteId());
    }

    /** The hub's re-admission prepares a new registration form and closes the hub. */
    @Test
    public void hubOpensTheReAdmissionForm() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentMultiActionActivity hub = register(app, "Ravi Kumar");
        app.click("Re-admission");
        assertTrue(hub.isFinishing());
        StudentRegistrationActivity form = app.followTo(StudentRegistrationActivity.class);
        assertEquals("-2", form.command.getStudentRegCommand().getRegistrationNo());
        assertTrue(AppDriver.describe(form), AppDriver.describe(form).contains("Step 1 of 2"));
    }

    /** The hub shows only the tiles the role may use: the operator may pay and see the fees schedule only. */
    @Test
    public void hubTilesFollowPermissions() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Operator");
        String shown = AppDriver.describe(register(app, "Ravi Kumar"));
        assertTrue(shown, shown.contains("Pay") && shown.contains("Fees Schedule") && shown.contains("Photo"));
        for (String tile : new String[]{"Define EMI", "Feedback", "Send Notification", "More Details", "Re-admission", "Delete Student"}) {
            assertTrue(tile + " in " + shown, !shown.contains(tile));
        }
    }

    /** Step checks of the registration form, and the choices of the final dialog by setting and permission. */
    @Test
    public void registrationFormChecks() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationActivity reg = (StudentRegistrationActivity) app.menu("studentRegistration");
        assertTrue(reg.findViewById(R.id.tvClear).isShown() && !reg.findViewById(R.id.etRegNo).isShown());
        app.click("Clear");
        assertTrue(reg.findViewById(R.id.etRegNo).isShown() && !reg.findViewById(R.id.tvClear).isShown());
        app.click("AG");
        AppDriver.type(reg, R.id.etMobile, "12ab");
        AppDriver.type(reg, R.id.etEmail, "not-an-email");
        AppDriver.type(reg, R.id.etGuardianNo, "12");
        app.click(R.id.next);
        assertEquals("Required", error(reg, R.id.etName));
        assertEquals("Mobile number not valid.", error(reg, R.id.etMobile));
        assertEquals("Email is not valid", error(reg, R.id.etEmail));
        assertEquals("Contact number is not valid.", error(reg, R.id.etGuardianNo));
        assertEquals("Select gender then save", AppDriver.lastToast());
        assertTrue(AppDriver.describe(reg), AppDriver.describe(reg).contains("Step 1 of 2"));

        AppDriver.type(reg, R.id.etName, "Ravi Kumar");
        AppDriver.type(reg, R.id.etMobile, "9876543210");
        AppDriver.type(reg, R.id.etEmail, "");
        AppDriver.type(reg, R.id.etGuardianNo, "");
        for (int id : new int[]{R.id.spGender, R.id.spCollege, R.id.spDegree, R.id.spBoard, R.id.spMedium}) {
            ((Spinner) reg.findViewById(id)).setSelection(1);
        }
        String today = AppDriver.text(reg, R.id.etDate);
        AppDriver.type(reg, R.id.etDate, "");
        app.click(R.id.next);
        assertEquals("Reg. Date Required", error(reg, R.id.etDate));
        assertTrue(AppDriver.describe(reg), AppDriver.describe(reg).contains("Step 1 of 2"));
        AppDriver.type(reg, R.id.etDate, today);
        app.click(R.id.next);
        // a course and its batch picked, then the course dropped again: the batch goes with it
        chooseCourseAndBatch(app);
        app.click("Java Full Stack");
        inDialog(app, "Java Full Stack");
        inDialog(app, "Ok");
        app.click("Complete");
        assertEquals("Required", error(reg, R.id.btnSelectCourse));
        assertEquals("Required", error(reg, R.id.btnSelectBatch));
        assertEquals(null, reg.paymentConfrmDialog);
        AppDriver.type(reg, R.id.etCommittedFees, "-5");
        app.click("Complete");
        assertEquals("Amount must be greater than 0", error(reg, R.id.etCommittedFees));
    }

    /** A number typed and sent on by Next, then AG after Back: the student gets a generated number, not the typed one. */
    @Test
    public void autoGeneratedNumberChosenAfterBackReplacesTheTypedOne() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationActivity reg = (StudentRegistrationActivity) app.menu("studentRegistration");
        app.click("Clear");
        AppDriver.type(reg, R.id.etRegNo, "TYPED-77");
        AppDriver.type(reg, R.id.etName, "Ravi Kumar");
        AppDriver.type(reg, R.id.etMobile, "9876543210");
        for (int id : new int[]{R.id.spGender, R.id.spCollege, R.id.spDegree, R.id.spBoard, R.id.spMedium}) {
            ((Spinner) reg.findViewById(id)).setSelection(1);
        }
        app.click(R.id.next);
        app.click(R.id.back);
        app.click("AG");
        app.click(R.id.next);
        chooseCourseAndComplete(app);
        inDialog(app, "Register Without Payment");
        String regNo = Store.text(student("Ravi Kumar"), "regNo");
        assertTrue(regNo, !"TYPED-77".equals(regNo) && regNo.startsWith("DEMO-JFS-"));
    }

    /** Where the web hides "register without payment", only payment is offered; a payment restriction hides payment. */
    @Test
    public void finalDialogFollowsPaymentSettings() {
        AppDriver app = new AppDriver();
        StudentEndpoints.db().first("regFormSettings", r -> Store.is(r, "instituteId", 1)).put("hideRegisterWithoutPaymentOnWeb", true);
        app.startAndLogin("Admin");
        fillRegistration(app, "Ravi Kumar");
        String dialog = AppDriver.lastDialog();
        assertTrue(dialog, dialog.contains("Go For Payment") && !dialog.contains("Register Without Payment"));
    }

    static String error(Activity activity, int id) {
        CharSequence e = ((TextView) activity.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Clicks the shown view with the given text in the dialog shown last (a clickable one first, e.g. a button). */
    public static void inDialog(AppDriver app, String text) {
        List<View> found = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, found);
        if (found.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" in " + AppDriver.lastDialog());
        }
        View view = found.get(0);
        for (View v : found) {
            if (v.isClickable()) {
                view = v;
                break;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    private static void find(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
