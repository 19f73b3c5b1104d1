package net.selsavan.eisdigital.payment.simple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.studentbo.registration.StudentMultiActionActivity;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationActivity;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest.inDialog;

/** A fee payment recorded by staff, from the hub's "Pay" and from registration's "Go For Payment". */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    static Integer studentId(String name) {
        return Store.intOf(Store.get().first("students", r -> name.equals(Store.text(r, "name"))), "studentId");
    }

    /** Company step: every company row takes an auto-generated receipt number. */
    static void autoReceipts(PaymentActivity pay) {
        ViewGroup companies = pay.findViewById(R.id.layoutCompany);
        for (int i = 0; i < companies.getChildCount(); i++) {
            companies.getChildAt(i).findViewById(R.id.tvAG).performClick();
        }
    }

    /** Whether a view of the given id shows anywhere under the view (each payment step has its own). */
    public static boolean shows(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean showsAny(android.app.Activity screen, int... ids) {
        for (int id : ids) {
            if (shows(screen.getWindow().getDecorView(), id)) {
                return true;
            }
        }
        return false;
    }

    /** A Penalty is no fee: the steps show no committed, paid or remaining fee, and offer no category or payment mode. */
    @Test
    public void aPenaltyOffersNoCategoryOrMode() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        app.click("Pay");
        PaymentActivity pay = app.followTo(PaymentActivity.class);
        AppDriver.select(pay, R.id.spPaymentType, "Penalty");
        app.settle();
        AppDriver.type(pay, R.id.etAmount, "500");
        assertFalse(showsAny(pay, R.id.tvCommFees, R.id.tvRemFees));
        app.click(R.id.next);
        autoReceipts(pay);
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.spCategory, R.id.spMode, R.id.tvCommittedAmount, R.id.tvPaidAmount, R.id.tvRemFees));
        app.click(R.id.next);
        // the confirm step shows no remaining fee, next instalment or mode of a fee
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.tvRemFees, R.id.tvNIA, R.id.tvNID, R.id.tvMode));
        // but it shows the amount paid
        assertTrue(AppDriver.describe(pay), AppDriver.describe(pay).contains("This Payment, 500,"));
        app.click("Complete");
        inDialog(app, "Confirm");
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("Payment saved successfully"));
    }

    /** An Additional payment is no fee either: its confirm step shows the amount paid and the mode, and no remaining fee. */
    @Test
    public void anAdditionalPaymentShowsItsAmount() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        app.click("Pay");
        PaymentActivity pay = app.followTo(PaymentActivity.class);
        AppDriver.select(pay, R.id.spPaymentType, "Additional");
        app.settle();
        AppDriver.type(pay, R.id.etAmount, "700");
        app.click(R.id.next);
        autoReceipts(pay);
        app.click(R.id.next);
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.tvRemFees, R.id.tvNIA, R.id.tvNID));
        assertTrue(AppDriver.describe(pay), AppDriver.describe(pay).contains("This Payment, 700,"));
        app.click("Complete");
        inDialog(app, "Confirm");
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("Payment saved successfully"));
    }

    /** institute_common_setting.hide_complete_income: the steps leave out committed, paid and remaining fees. */
    @Test
    public void hideCompleteIncomeLeavesOutTheFeeFigures() {
        AppDriver app = new AppDriver();
        Store.get().find("formConfig", r -> Store.is(r, "propName", "hide_complete_income")).forEach(r -> r.put("propValue", "true"));
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        app.click("Pay");
        PaymentActivity pay = app.followTo(PaymentActivity.class);
        AppDriver.type(pay, R.id.etAmount, "5000");
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.tvCommFees, R.id.tvRemFees));
        app.click(R.id.next);
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.tvCommittedAmount, R.id.tvPaidAmount, R.id.tvRemFees));
        assertTrue(AppDriver.describe(pay), showsAny(pay, R.id.spMode));
    }

    @Test
    public void adminCollectsAFeePaymentSplitOverTheCompanies() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        app.click("Pay");
        PaymentActivity pay = app.followTo(PaymentActivity.class);
        AppDriver.type(pay, R.id.etAmount, "5000");
        app.click(R.id.next);
        autoReceipts(pay);
        // a removed tax leaves the tax row, so another tax can be chosen
        app.click("GST 18%");
        app.clickInDialog("Remove");
        app.click("Tax");
        app.clickInDialog("GST 12%");
        app.click(R.id.next);
        // the fee command's notify choices are all on: the confirm step ticks SMS, E Mail and Student Notification
        for (int id : new int[]{R.id.cbSMS, R.id.cbEMail, R.id.cbStudentNotif}) {
            assertTrue(AppDriver.describe(pay), ((CheckBox) pay.findViewById(id)).isChecked());
        }
        app.click("Complete");
        inDialog(app, "Confirm");

        final Integer sid = studentId("Ravi Kumar");
        List<ObjectNode> paid = Store.get().find("incomes", r -> Store.is(r, "studentId", sid));
        assertEquals(2, paid.size());
        // and the payment goes out with all three
        assertEquals("[true, true, true]", Arrays.asList(Store.bool(paid.get(0), "sendSms"), Store.bool(paid.get(0), "sendMail"), Store.bool(paid.get(0), "notif_feesPayment_student")).toString());
        assertEquals(3000.0, Store.dbl(paid.get(0), "amount"), 0.001);
        assertEquals(2000.0, Store.dbl(paid.get(1), "amount"), 0.001);
        assertEquals("Cash", Store.text(paid.get(0), "paymentMode"));
        // each company's tax goes out at its whole rate: CGST 6% + SGST 6% included in 3000 and in 2000
        assertEquals(321.43, Store.dbl(paid.get(0), "taxAmount"), 0.01);
        assertEquals(12.0, Store.dbl(paid.get(0), "taxPercentage"), 0.001);
        assertEquals(214.29, Store.dbl(paid.get(1), "taxAmount"), 0.01);
        assertEquals(12.0, Store.dbl(paid.get(1), "taxPercentage"), 0.001);
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("Payment saved successfully"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void registrationWithPaymentRegistersAndPaysInOneCall() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationTest.fillRegistration(app, "Ravi Kumar");
        inDialog(app, "Go For Payment");
        PaymentActivity pay = app.followTo(PaymentActivity.class);
        assertEquals(null, Store.get().first("students", r -> "Ravi Kumar".equals(Store.text(r, "name"))));
        AppDriver.type(pay, R.id.etAmount, "10000");
        app.click(R.id.next);
        autoReceipts(pay);
        // the tax row offers the taxes: GST 12% in place of the default GST 18%
        app.click("GST 18%");
        app.clickInDialog("GST 12%");
        // shares changed from 6000 / 4000: each company's included tax (GST 12%) follows its new share
        ViewGroup companies = pay.findViewById(R.id.layoutCompany);
        ((EditText) companies.getChildAt(0).findViewById(R.id.etCompAmount)).setText("2000");
        ((EditText) companies.getChildAt(1).findViewById(R.id.etCompAmount)).setText("8000");
        app.click(R.id.next);
        app.click("Complete");
        inDialog(app, "Confirm");

        final Integer sid = studentId("Ravi Kumar");
        List<ObjectNode> paid = Store.get().find("incomes", r -> Store.is(r, "studentId", sid));
        assertEquals(2000.0, Store.dbl(paid.get(0), "amount"), 0.001);
        assertEquals(214.29, Store.dbl(paid.get(0), "taxAmount"), 0.01);
        assertEquals(857.14, Store.dbl(paid.get(1), "taxAmount"), 0.01);
        // the hub's re-admission shows the saved student's details (the form locks them) and links the new registration to it
        app.followTo(StudentMultiActionActivity.class);
        app.click("Re-admission");
        StudentRegistrationActivity form = app.followTo(StudentRegistrationActivity.class);
        assertEquals("Ravi Kumar", AppDriver.text(form, R.id.etName).trim());
        assertEquals("9876543210", AppDriver.text(form, R.id.etMobile));
        assertEquals("ravi@demo.test", AppDriver.text(form, R.id.etEmail));
        assertEquals("M", String.valueOf(((Spinner) form.findViewById(R.id.spGender)).getSelectedItem()));
        for (int id : new int[]{R.id.spCollege, R.id.spDegree, R.id.spBoard, R.id.spMedium}) {
            ((Spinner) form.findViewById(id)).setSelection(1);
        }
        app.click(R.id.next);
        app.click("Select Course : Tap here");
        inDialog(app, "Data Science");
        inDialog(app, "Ok");
        app.click("Select Batch : Tap here");
        inDialog(app, "DS-Evening");
        inDialog(app, "Ok");
        app.click("Complete");
        inDialog(app, "Register Without Payment");
        assertEquals(1, Store.get().count("students", r -> Store.is(r, "parentStudentId", sid) && Store.contains(r, "courseIds", 2)));
    }

    /** The amount and company checks of the payment steps. */
    @Test
    public void paymentChecks() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        app.click("Pay");
        PaymentActivity pay = app.followTo(PaymentActivity.class);
        EditText amount = pay.findViewById(R.id.etAmount);
        app.click(R.id.next);
        assertEquals("Required", String.valueOf(amount.getError()));
        AppDriver.type(pay, R.id.etAmount, "0");
        app.click(R.id.next);
        assertEquals("Amount must be greater than 0", String.valueOf(amount.getError()));
        AppDriver.type(pay, R.id.etAmount, "30000");
        assertEquals("Amount can not be greater than Remaining Amount", String.valueOf(amount.getError()));
        assertEquals("", amount.getText().toString());
        AppDriver.type(pay, R.id.etAmount, "5000");
        AppDriver.type(pay, R.id.etNIA, "25000");
        app.click(R.id.next);
        assertEquals("NIA can not be greater tha Remaining Amount", AppDriver.lastToast());
        AppDriver.type(pay, R.id.etNIA, "");
        app.click(R.id.next);

        // the company shares must add up to the paid amount
        autoReceipts(pay);
        ViewGroup companies = pay.findViewById(R.id.layoutCompany);
        EditText share = companies.getChildAt(0).findViewById(R.id.etCompAmount);
        share.setText("100");
        app.click(R.id.next);
        assertEquals("All companies total amount must be equal to paid amount", String.valueOf(
                ((EditText) companies.getChildAt(companies.getChildCount() - 1).findViewById(R.id.etCompAmount)).getError()));
        assertEquals(0, Store.get().count("incomes", r -> Store.is(r, "studentId", studentId("Ravi Kumar"))));
    }
}
