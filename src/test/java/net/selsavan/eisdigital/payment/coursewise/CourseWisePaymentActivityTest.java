/*
 * Covers the three-step course-wise payment screen: the amount, then the company receipts and tax,
 * then the confirmation. Each test sets courseWiseEMI for institute 1 in the stub's registration
 * settings before logging in, registers Ravi Kumar, and follows "Pay" into
 * CourseWisePaymentActivity. The results are read back from the stub store's incomes records and
 * from the last toast. Penalty and Additional payments are checked for the fee figures and choices
 * the steps leave out.
 */
package net.selsavan.eisdigital.payment.coursewise;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Store;
import stubserver.StudentEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.selsavan.eisdigital.payment.simple.PaymentActivityTest.showsAny;
import static net.selsavan.eisdigital.studentbo.registration.StudentRegistrationTest.inDialog;

/** A course-wise fee payment, offered by the hub when the institute uses course-wise EMIs. */
@RunWith(RobolectricTestRunner.class)
public class CourseWisePaymentActivityTest {

    @Test
    public void adminPaysTheFeeOfOneCourseSplitOverTheCompanies() {
        AppDriver app = new AppDriver();
        StudentEndpoints.db().first("regFormSettings", r -> Store.is(r, "instituteId", 1)).put("courseWiseEMI", true);
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        // The ids are looked up only after registration, because that is when the student and the
        // course subscription are created.
        final Integer sid = Store.intOf(Store.get().first("students", r -> "Ravi Kumar".equals(Store.text(r, "name"))), "studentId");
        final Integer subscription = Store.intOf(Store.get().first("courseSubscriptions", r -> Store.is(r, "studentId", sid)), "courseSubscriptionId");
        // Two unpaid instalments of 4000 each, due one and two months ahead, are tied to the
        // subscription before the payment screen opens.
        for (int i = 1; i <= 2; i++) {
            Store.get().insert("installments", "instalmentId", (ObjectNode) Store.MAPPER.createObjectNode().put("studentId", sid).put("instituteId", 1)
                    .put("date", Store.iso(Store.today().plusMonths(i))).put("amount", 4000.0).put("paid", false).put("courseSubscriptionId", subscription));
        }
        app.click("Pay");
        CourseWisePaymentActivity pay = app.followTo(CourseWisePaymentActivity.class);
        Spinner courses = pay.findViewById(R.id.spCourses);
        EditText amount = pay.findViewById(R.id.etAmount);

        // nothing entered; then more than the course's remaining fee
        app.click(R.id.next);
        // Next with an empty amount sets the field error and keeps the screen on step 1.
        assertEquals("Required", String.valueOf(amount.getError()));
        assertTrue(AppDriver.describe(pay).contains("Step 1 of 3"));
        courses.setSelection(1);
        app.settle();
        // 26000 is over the remaining fee, and the error appears on typing, without pressing Next.
        AppDriver.type(pay, R.id.etAmount, "26000");
        assertEquals("Amount must be lower than remaining amount", String.valueOf(amount.getError()));

        // 4000 is exactly one instalment.
        AppDriver.type(pay, R.id.etAmount, "4000");
        // an instalment picked from the EMI list brings the next one; the last one has none
        app.click(R.id.tvEMI);
        app.clickInDialog("1");
        // Choosing instalment 1 fills the next instalment amount with 4000, the second instalment.
        assertEquals("4000", AppDriver.text(pay, R.id.etNIA));
        app.click(R.id.tvEMI);
        app.clickInDialog("2");
        // The joined text is empty only when the next instalment amount and date are both empty,
        // because after instalment 2 there is no further one.
        assertEquals("", AppDriver.text(pay, R.id.etNIA) + AppDriver.text(pay, R.id.etNID));
        app.click(R.id.next);
        ViewGroup companies = pay.findViewById(R.id.layoutCompany);
        // a company left without a receipt number keeps the step, even when a later one has one
        companies.getChildAt(companies.getChildCount() - 1).findViewById(R.id.tvAG).performClick();
        app.click(R.id.next);
        assertTrue(AppDriver.describe(pay), AppDriver.describe(pay).contains("Step 2 of 3"));
        for (int i = 0; i < companies.getChildCount(); i++) {
            companies.getChildAt(i).findViewById(R.id.tvAG).performClick();
        }
        // the tax row offers the taxes: GST 12% in place of the default GST 18%
        app.click("GST 18%");
        // The default tax is swapped for GST 12%.
        app.clickInDialog("GST 12%");
        // shares changed from 2400 / 1600: each company's included tax (GST 12%) follows its new share
        EditText first = companies.getChildAt(0).findViewById(R.id.etCompAmount);
        // The 4000 paid is split by default as 2400 and 1600.
        assertEquals("2400", first.getText().toString());
        // The new shares are 1000 and 3000, which still add up to the 4000 paid.
        first.setText("1000");
        ((EditText) companies.getChildAt(1).findViewById(R.id.etCompAmount)).setText("3000");
        app.click(R.id.next);
        app.click("Complete");
        inDialog(app, "Confirm");

        List<ObjectNode> paid = Store.get().find("incomes", r -> Store.is(r, "studentId", sid));
        assertEquals(2, paid.size());
        assertEquals(1000.0, Store.dbl(paid.get(0), "amount"), 0.001);
        // The tax is included in the share: 1000 × 12 / 112 = 107.14, and for the second share
        // 3000 × 12 / 112 = 321.43.
        assertEquals(107.14, Store.dbl(paid.get(0), "taxAmount"), 0.01);
        assertEquals(321.43, Store.dbl(paid.get(1), "taxAmount"), 0.01);
        // each company's tax goes out at the whole rate, CGST 6% + SGST 6%
        assertEquals(12.0, Store.dbl(paid.get(0), "taxPercentage"), 0.001);
        assertEquals(12.0, Store.dbl(paid.get(1), "taxPercentage"), 0.001);
        // The second income keeps the course subscription it was paid against.
        assertEquals(subscription, Store.intOf(paid.get(1), "courseSubscriptionId"));
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("Payment saved successfully"));
    }

    /** A Penalty belongs to no course: no course, category or mode is offered, and no fee figure or next instalment shows. */
    @Test
    public void aCourseWisePenaltyOffersNoCourse() {
        AppDriver app = new AppDriver();
        StudentEndpoints.db().first("regFormSettings", r -> Store.is(r, "instituteId", 1)).put("courseWiseEMI", true);
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        app.click("Pay");
        CourseWisePaymentActivity pay = app.followTo(CourseWisePaymentActivity.class);
        // The payment type is changed before the amount is typed, and settle lets the screen
        // redraw for Penalty.
        AppDriver.select(pay, R.id.spPaymentType, "Penalty");
        app.settle();
        // The course picker and the committed and remaining fee figures are all hidden for a
        // Penalty.
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.spCourses, R.id.tvCommFees, R.id.tvRemFees));
        AppDriver.type(pay, R.id.etAmount, "500");
        app.click(R.id.next);
        assertTrue(AppDriver.describe(pay).contains("Step 2 of 3"));
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.spCategory, R.id.spMode, R.id.tvCommittedAmount, R.id.tvPaidAmount, R.id.tvRemFees));
        ViewGroup companies = pay.findViewById(R.id.layoutCompany);
        for (int i = 0; i < companies.getChildCount(); i++) {
            companies.getChildAt(i).findViewById(R.id.tvAG).performClick();
        }
        app.click(R.id.next);
        assertTrue(AppDriver.describe(pay).contains("Step 3 of 3"));
        // The confirm step hides the remaining fee, the next instalment amount and date, and the
        // mode.
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.tvRemFees, R.id.tvNIA, R.id.tvNID, R.id.tvMode));
        // but it shows the amount paid
        assertTrue(AppDriver.describe(pay), AppDriver.describe(pay).contains("This Payment, 500,"));
        app.click("Complete");
        inDialog(app, "Confirm");
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("Payment saved successfully"));
    }

    /** An Additional payment belongs to no course either: its confirm step shows the amount paid, and no fee figure or next instalment. */
    @Test
    public void aCourseWiseAdditionalPaymentShowsItsAmount() {
        AppDriver app = new AppDriver();
        StudentEndpoints.db().first("regFormSettings", r -> Store.is(r, "instituteId", 1)).put("courseWiseEMI", true);
        app.startAndLogin("Admin");
        StudentRegistrationTest.register(app, "Ravi Kumar");
        app.click("Pay");
        CourseWisePaymentActivity pay = app.followTo(CourseWisePaymentActivity.class);
        // Same path as the Penalty test but with an Additional payment, which keeps the mode on
        // the confirm step.
        AppDriver.select(pay, R.id.spPaymentType, "Additional");
        app.settle();
        AppDriver.type(pay, R.id.etAmount, "700");
        app.click(R.id.next);
        ViewGroup companies = pay.findViewById(R.id.layoutCompany);
        for (int i = 0; i < companies.getChildCount(); i++) {
            companies.getChildAt(i).findViewById(R.id.tvAG).performClick();
        }
        app.click(R.id.next);
        assertTrue(AppDriver.describe(pay).contains("Step 3 of 3"));
        assertFalse(AppDriver.describe(pay), showsAny(pay, R.id.tvRemFees, R.id.tvNIA, R.id.tvNID));
        assertTrue(AppDriver.describe(pay), AppDriver.describe(pay).contains("This Payment, 700,"));
        // Back returns to the receipts, not out of the payment
        app.click(R.id.back);
        // The activity is not finishing and the screen is back on step 2, so Next returns to the
        // confirmation.
        assertTrue(AppDriver.describe(pay), !pay.isFinishing() && AppDriver.describe(pay).contains("Step 2 of 3"));
        app.click(R.id.next);
        app.click("Complete");
        inDialog(app, "Confirm");
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("Payment saved successfully"));
    }
}
