/*
 * Checks the student's payments screen and how an instalment is paid online against the stub
 * server's Store. Each test gets a new AppDriver from setUp, logs in as Student, opens the
 * "payments" menu and uses payNextInstalment to press the Pay button of the next-instalment row.
 * The gateway screen that opens is then compared with the invoice row the server wrote to the
 * Store. setting() rewrites formConfig rows, and the one test that uses it does so before logging
 * in.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.payment.gateway.InvoicePaymentStatusActivity;
import net.selsavan.eisdigital.payment.gateway.PaytmImplActivity;
import net.selsavan.eisdigital.payment.gateway.RazorpayImplActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.selsavan.eisdigital.AppDriver.find;

/**
 * Fee payment info and online payment. A gateway cannot complete a payment here: the test runs up to
 * the gateway opened with the server's invoice order, then feeds the gateway's success callback itself to see what
 * the app does after a payment. Nothing marks the invoice paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentInfoActivityTest {

    private AppDriver app;

    @Before
    public void setUp() {
        // Each test gets its own driver, so no test drives the activities another test left open.
        app = new AppDriver();
    }

    @Test
    public void theNextInstalmentIsPaidThroughRazorpayWithTheServersInvoiceOrder() throws Exception {
        app.startAndLogin("Student");
        Activity info = app.menu("payments");
        String shown = AppDriver.describe(info);
        assertTrue(shown, shown.contains("Next Installment Amount") && shown.contains("5000.00"));
        // student_app_setting.show_nid_and_nia is on in the seed: only the next instalment is shown
        assertFalse(shown, shown.contains("Committed Fees"));

        payNextInstalment(info);
        RazorpayImplActivity gateway = app.followTo(RazorpayImplActivity.class);
        // The extra defaults to 0 when it is missing, so the test also fails if the app passes no
        // instalment id.
        assertEquals(1, gateway.getIntent().getIntExtra("nextInstallmentId", 0));
        // The invoice is made on the server when the gateway screen asks for one, so by this point
        // the table holds exactly one row.
        List<ObjectNode> invoices = Store.get().table("instituteInvoices");
        assertEquals(1, invoices.size());
        ObjectNode invoice = invoices.get(0);
        assertEquals("UNPAID", Store.text(invoice, "invoiceStatus"));
        // The invoice must be for the same instalment the intent named, which is id 1.
        assertEquals(1, (int) Store.intOf(invoice, "installmentId"));
        assertTrue(AppDriver.describe(gateway), AppDriver.describe(gateway).contains(Store.text(invoice, "invoiceNo")));

        // Pay opens Razorpay's checkout with the invoice's order
        app.click(R.id.btnPay);
        // getNextStartedActivity removes the started intent from Robolectric's queue and returns
        // it, or returns null if no activity was started.
        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the gateway was not opened", checkout);
        assertTrue(checkout.getComponent().getClassName(), checkout.getComponent().getClassName().startsWith("com.razorpay."));
        // The checkout gets its options as one JSON string in the OPTIONS extra.
        JSONObject options = new JSONObject(checkout.getStringExtra("OPTIONS"));
        assertEquals(Store.text(invoice, "gatewayOrderId"), options.getString("order_id"));
        // Razorpay takes the amount in the currency's smallest unit, so the 5000.00 instalment
        // shown earlier is sent as 500000.
        assertEquals(500000.0, options.getDouble("amount"), 0.001);

        // what the app does once the gateway reports success: it asks the server and shows the invoice status
        gateway.onPaymentSuccess("pay_test_1");
        app.settle();
        InvoicePaymentStatusActivity status = app.followTo(InvoicePaymentStatusActivity.class);
        String statusShown = AppDriver.describe(status);
        // ivStatus1 stays hidden because the status reply holds no steps.
        assertFalse("no step list, no step icons", status.findViewById(R.id.ivStatus1).isShown());
        assertTrue(statusShown, statusShown.contains(Store.text(invoice, "invoiceNo"))
                && statusShown.contains("Payment not received for invoice " + Store.text(invoice, "invoiceNo")));
        assertEquals("UNPAID", Store.text(invoice, "invoiceStatus"));

        // Share Receipt shares a picture of the receipt page
        AppDriver.storageAtAppDir();
        app.click("Share Receipt");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was shared", share);
        // The chooser carries the actual send intent in EXTRA_INTENT, and the receipt picture
        // travels in that intent's EXTRA_STREAM.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The server refuses the invoice: the gateway screen shows its reply and no invoice, status or Pay. */
    @Test
    public void anInstalmentPaidMeanwhileShowsNoInvoiceToPay() {
        app.startAndLogin("Student");
        Activity info = app.menu("payments");
        // The instalment is marked paid only after the payments screen has loaded. The row still
        // offers Pay, and only the server's invoice request sees that the instalment is now paid.
        Store.get().byId("installments", "instalmentId", 1).put("paid", true);
        payNextInstalment(info);
        RazorpayImplActivity gateway = app.followTo(RazorpayImplActivity.class);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Installment is already paid"));
        String shown = AppDriver.describe(gateway);
        // The paid and unpaid labels and Pay must all stay hidden once the invoice request is
        // refused.
        assertFalse(shown, gateway.findViewById(R.id.tvStatusPaid).isShown() || gateway.findViewById(R.id.tvStatusUnpaid).isShown() || gateway.findViewById(R.id.btnPay).isShown());
    }

    @Test
    public void settingsShowTheWholeFeeSummaryAndPickPaytm() {
        // Both settings are changed before login. The gateway name decides which gateway activity
        // is started, and turning show_nid_and_nia off brings back the full fee summary.
        setting("gateway_name", "Paytm");
        setting("show_nid_and_nia", "false");
        app.startAndLogin("Student");
        Activity info = app.menu("payments");
        String shown = AppDriver.describe(info);
        assertTrue(shown, shown.contains("Committed Fees") && shown.contains("Remaining Fees") && shown.contains("Paid Fees"));
        payNextInstalment(info);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaytmImplActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("nextInstallmentId", 0));
    }

    /**
     * Every formConfig row with this propName gets the value. If no row matches, nothing changes
     * and no error is raised.
     */
    private static void setting(String propName, String value) {
        Store.get().find("formConfig", r -> Store.is(r, "propName", propName)).forEach(r -> r.put("propValue", value));
    }

    /** Clicks the Pay button of the "Next Installment Amount" row. */
    private void payNextInstalment(Activity info) {
        View label = find(info.getWindow().getDecorView(), "Next Installment Amount");
        assertNotNull(AppDriver.describe(info), label);
        // The label and its Pay button do not have to share a parent, so the loop climbs from the
        // label until it reaches an ancestor that contains btnPay.
        View row = (View) label.getParent();
        while (row.findViewById(R.id.btnPay) == null) {
            row = (View) row.getParent();
        }
        View pay = row.findViewById(R.id.btnPay);
        // The button must be visible before it is clicked, because performClick would fire on a
        // hidden button as well.
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        // settle lets the work started by the click finish before the caller looks for the next
        // activity.
        app.settle();
    }

}
