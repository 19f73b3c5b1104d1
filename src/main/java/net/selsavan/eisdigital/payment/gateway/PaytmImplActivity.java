/*
 * Shows a student's institute invoice and takes payment for it through the Paytm SDK. On creation
 * the activity reads installment, lecture and course extras, posts them to the server to create an
 * invoice order, and fills the invoice screen from the reply. The pay button builds a PaytmOrder
 * from that invoice and starts a TransactionManager with request code 100. A successful
 * transaction, reported either through the SDK callback or through onActivityResult, posts the
 * invoice id to a post-payment handler and opens the payment status screen. Every exit goes
 * through showMsgAndFinishAct, which returns result code 100 with a paymentDone flag, and the
 * instituteInvoiceRestDto field must be loaded before the pay and success paths read it.
 */
package net.selsavan.eisdigital.payment.gateway;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.payment.domain.InstituteInvoice;
import com.selsavan.payment.dto.InstituteInvoiceRestDto;
import com.selsavan.payment.dto.InvoicePaymentStatusResponse;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.razorpay.Checkout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Implements the Paytm callback interface itself, but the transaction started in startPaymentPaytm
 * is given its own anonymous callback.
 */
public class PaytmImplActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback {
    final String LOG_TAG = "PaytmImpl";
    TextView tvInvoiceNo, tvName, tvAmount, tvEmail, tvMobile, tvDate, tvDesc, tvBottomMsg, tvStatusPaid, tvStatusUnpaid;
    Button btnPay;
    LinearLayout layoutEmail, layoutDate, layoutPage, layoutDesc;
    CustomDialogWithMsg customDialogWithMsg;
    Context context;
    InstFormConfigDao instFormConfigDao;
    InstituteInvoiceRestDto instituteInvoiceRestDto;
    /**
     * Set on the first pay click and cleared once a transaction result is handled, so repeated
     * taps while the SDK is open start only one transaction.
     */
    boolean calledStatus = false;
    /**
     * Sent back to the caller as paymentDone; only onActivityResult assigns it, from the SDK's
     * result intent.
     */
    boolean paymentStatus = false;

    Integer installmentId, nextInstallmentId, lmsLectureId, courseSubscriptionId;
    String courseIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razorpay_impl);
        context = PaytmImplActivity.this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // getIntExtra returns a primitive int, so these boxed fields are never null; a missing
        // extra becomes 0, which the invoice request treats as absent.
        installmentId = getIntent().getIntExtra("installmentId", 0);
        nextInstallmentId = getIntent().getIntExtra("nextInstallmentId", 0);
        lmsLectureId = getIntent().getIntExtra("lmsLectureId", 0);
        courseSubscriptionId = getIntent().getIntExtra("courseSubscriptionId", 0);
        courseIds = getIntent().getStringExtra("courseIds");

        initComponents();

        Checkout.preload(getApplicationContext());

        // Invoice creation starts at once; the page stays hidden until createInvoiceView has the
        // reply.
        CreateInstituteInvoiceAsyncTask invoiceAsyncTask = new CreateInstituteInvoiceAsyncTask();
        invoiceAsyncTask.execute();
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        instFormConfigDao = new InstFormConfigDao(context);
        instFormConfigDao.open();

        tvInvoiceNo = findViewById(R.id.tvInvoiceNo);
        tvName = findViewById(R.id.tvName);
        tvAmount = findViewById(R.id.tvAmount);
        tvEmail = findViewById(R.id.tvEmail);
        tvMobile = findViewById(R.id.tvMobile);
        tvDate = findViewById(R.id.tvDate);
        tvStatusPaid = findViewById(R.id.tvStatusPaid);
        tvStatusUnpaid = findViewById(R.id.tvStatusUnpaid);
        tvDesc = findViewById(R.id.tvDesc);
        tvBottomMsg = findViewById(R.id.tvBottomMsg);
        layoutEmail = findViewById(R.id.layoutEmail);
        layoutDate = findViewById(R.id.layoutDate);
        layoutDesc = findViewById(R.id.layoutDesc);
        layoutPage = findViewById(R.id.layoutPage);
        // Hidden while loading so empty labels are not shown before the invoice arrives.
        layoutPage.setVisibility(View.GONE);
        btnPay = findViewById(R.id.btnPay);
        btnPay.setOnClickListener(buttonClickedEventListener);
    }

    View.OnClickListener buttonClickedEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!calledStatus) {
                calledStatus = true;
                startPaymentPaytm();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same exit as the back key, so the caller always receives a
        // result intent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // An empty message finishes at once, handing back paymentStatus as it stands.
        showMsgAndFinishAct("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 matches the startTransaction call below; the result intent carries a
        // paymentDone flag and a JSON response string whose STATUS field picks the branch.
        if (requestCode == 100) {
            paymentStatus = data != null && data.getBooleanExtra("paymentDone", false);
            Map<?, ?> jsonAsMap = data == null ? null : (Map<?, ?>) JsonUtil.jsonToObject(data.getStringExtra("response"), Map.class);
            // A null map, or any STATUS other than TXN_SUCCESS, finishes the activity without
            // asking the server to confirm the payment.
            if (jsonAsMap != null && jsonAsMap.get("STATUS") != null && jsonAsMap.get("STATUS").equals("TXN_SUCCESS")) {
                PaymentSuccessHandlerAsyncTask handlerAsyncTask = new PaymentSuccessHandlerAsyncTask();
                handlerAsyncTask.execute();
            } else {
                showMsgAndFinishAct("");
            }
            // Cleared in both branches so the pay button works again if the activity is still
            // open.
            calledStatus = false;
        }
    }

    /**
     * Handles four outcomes: no DTO at all, an invoice with an id (fill the page), a server
     * message, or a generic failure. The three failure cases show a dialog and finish once it is
     * dismissed, and layoutPage is made visible in every case.
     */
    private void createInvoiceView() {
        if (instituteInvoiceRestDto == null) {
            showMsgAndFinishAct("Failed to load Invoice data, please try again");
        } else if (instituteInvoiceRestDto.getInstituteInvoice() != null && instituteInvoiceRestDto.getInstituteInvoice().getInstituteInvoiceId() != null) {
            InstituteInvoice invoice = instituteInvoiceRestDto.getInstituteInvoice();
            tvInvoiceNo.setText(invoice.getInvoiceNo());
            tvName.setText(invoice.getUserName());
            tvAmount.setText("" + invoice.getAmount());
            tvMobile.setText(invoice.getMobile());

            // N/A is shown whenever StringUtility reports the email as empty.
            tvEmail.setText(StringUtility.isNotEmpty(invoice.getEmail()) ? invoice.getEmail() : "N/A");

            //Set Date
            if (invoice.getInvoicePaymentDate() != null) {
                // Formats as two-digit day, short month name, four-digit year and 12-hour time
                // with an AM/PM marker.
                String invoiceDate = DateUtility.dateToString(invoice.getInvoicePaymentDate(), "dd MMM yyyy hh:mm a");
                tvDate.setText(invoiceDate);
                layoutDate.setVisibility(View.VISIBLE);
            } else {
                layoutDate.setVisibility(View.GONE);
            }

            // Desc
            if (StringUtility.isNotEmpty(invoice.getInvoiceDesc())) {
                tvDesc.setText(invoice.getInvoiceDesc());
                layoutDesc.setVisibility(View.VISIBLE);
            } else {
                layoutDesc.setVisibility(View.GONE);
            }

            // The comparison ignores case; a null status throws here, and the exception is caught
            // in onPostExecute, which shows the load-failure dialog.
            if (invoice.getInvoiceStatus().equalsIgnoreCase("PAID")) {
                btnPay.setVisibility(View.GONE);
                tvBottomMsg.setText("Invoice already Paid");
                tvBottomMsg.setVisibility(View.VISIBLE);
                tvStatusPaid.setVisibility(View.VISIBLE);
                tvStatusUnpaid.setVisibility(View.GONE);
                tvAmount.setTextColor(getResources().getColor(R.color.green));
            } else {
                btnPay.setVisibility(View.VISIBLE);
                tvBottomMsg.setVisibility(View.GONE);
                tvStatusPaid.setVisibility(View.GONE);
                tvStatusUnpaid.setVisibility(View.VISIBLE);
                tvAmount.setTextColor(getResources().getColor(R.color.red_matte));
            }
            // Runs after the status branch and overrides it: without a gateway order id the button
            // is hidden even for an unpaid invoice.
            if (StringUtility.isEmpty(invoice.getGatewayOrderId())) {
                btnPay.setVisibility(View.GONE);
            }

        } else if (StringUtility.isNotEmpty(instituteInvoiceRestDto.getMsg())) {
            showMsgAndFinishAct(instituteInvoiceRestDto.getMsg());
        } else {
            showMsgAndFinishAct("Failed to load Invoice details, please try again");
        }
        layoutPage.setVisibility(View.VISIBLE);
    }

    /**
     * With a message, setting the result and finishing wait until the user dismisses the failure
     * dialog; with an empty one they happen at once. Both paths use result code 100 and copy the
     * paymentStatus field into paymentDone.
     */
    private void showMsgAndFinishAct(String msg) {
        if (StringUtility.isNotEmpty(msg)) {
            customDialogWithMsg.showFailMessage(msg, false);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("paymentDone", paymentStatus);
                    setResult(100, returnIntent);
                    finish();
                }
            });
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("paymentDone", paymentStatus);
            setResult(100, returnIntent);
            finish();
        }
    }

    /**
     * Creates or fetches the invoice order on the server for the ids passed in the intent, then
     * hands the parsed reply to createInvoiceView on the main thread.
     */
    class CreateInstituteInvoiceAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Creating Invoice...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, Object> postParam = null;
            // Example: installmentId 5, the other ids 0 and courseIds null give a map of
            // installmentId 5 and courseSubscriptionId 0, because courseSubscriptionId is never
            // null and is always added. With every id 0 and courseIds null, postParam stays null.
            if (nextInstallmentId != 0 || installmentId != 0 || lmsLectureId != 0 || (courseIds != null && courseSubscriptionId != null)) {
                postParam = new HashMap<>();
                if (nextInstallmentId != 0)
                    postParam.put("nextInstallmentId", nextInstallmentId);
                if (installmentId != 0)
                    postParam.put("installmentId", installmentId);
                if (lmsLectureId != 0)
                    postParam.put("lmsLectureId", lmsLectureId);

                if (StringUtility.isNotEmpty(courseIds))
                    postParam.put("courseIds", courseIds);
                if (courseSubscriptionId != null)
                    postParam.put("courseSubscriptionId", courseSubscriptionId);
            }

            // Public users are sent to the open LMS endpoint instead of the student REST endpoint;
            // the access token is passed either way.
            String url = UrlHelper.getEisUrl(context) + "/rest/student/createInstInvoiceOrderStud";
            if (PrefHelper.get(context).getPublicUser())
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/createInstInvoiceOrderStud";

            return HttpUtil.send(context, url, "post", postParam, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // On an error reply the dialog shows that text and the activity stays open with
                // the page still hidden.
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    customDialogWithMsg.dismiss();
                    // Parsing happens after the loading dialog is dismissed, so a parse failure
                    // reaches the catch below and replaces it with a failure dialog.
                    instituteInvoiceRestDto = (InstituteInvoiceRestDto) JsonUtil.jsonToObject(result, InstituteInvoiceRestDto.class);
                    createInvoiceView();
                }
            } catch (Exception e) {
                customDialogWithMsg.showFailMessage("Failed to load Invoice: " + e.getMessage(), false);
            }
        }
    }

    /**
     * Confirms a completed Paytm transaction with the server by invoice id. It reads
     * instituteInvoiceRestDto and its invoice without null checks, so it assumes invoice creation
     * succeeded.
     */
    class PaymentSuccessHandlerAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Payment Processing...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, Object> postParam = new HashMap<>();
            postParam.put("instInvoiceId", instituteInvoiceRestDto.getInstituteInvoice().getInstituteInvoiceId());

            String url = UrlHelper.getEisUrl(context) + "/rest/student/invPostPaymentHandlerPaytm";
            if (PrefHelper.get(context).getPublicUser())
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/invPostPaymentHandlerPaytm";

            return HttpUtil.send(context, url, "post", postParam, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (HttpUtil.hasError(result)) {
                    // The server's error text is shown with a request to contact the admin; the
                    // activity is not finished here.
                    customDialogWithMsg.showFailMessage(result + ", Please contact to admin.", false);
                } else {
                    InvoicePaymentStatusResponse invoicePaymentStatusResponse = convertJsonToObject(result);
                    if (invoicePaymentStatusResponse != null) {
                        customDialogWithMsg.dismiss();
                        if (lmsLectureId != null) {
                            AppNavigator.openInvoicePaymentStatus(context, invoicePaymentStatusResponse);
                        }
                    } else {
                        // A reply that parses to null is reported as an unknown status, not as a
                        // failed payment.
                        customDialogWithMsg.showFailMessage("Unable to find amount process Status. Please contact to admin.", false);
                    }
                }
            } catch (Exception e) {
                customDialogWithMsg.showFailMessage("Failed to process your Payment: " + e.getMessage(), false);
            }
        }
    }

    private InvoicePaymentStatusResponse convertJsonToObject(String result) {
        return (InvoicePaymentStatusResponse) JsonUtil.jsonToObject(result, InvoicePaymentStatusResponse.class);
    }

    /**
     * The invoice number doubles as the Paytm order id, while the merchant id and transaction
     * token come from the order the server created.
     */
    public void startPaymentPaytm() {
        String orderId = instituteInvoiceRestDto.getInstituteInvoice().getInvoiceNo();
        String mId = instituteInvoiceRestDto.getInstituteInvoice().getPaytmMerchantId();
        String txnToken = instituteInvoiceRestDto.getInstituteInvoice().getTxnToken();
        String amount = instituteInvoiceRestDto.getInstituteInvoice().getAmount().toString();

        String paytmHost = context.getResources().getString(R.string.gateway_paytm_host_url);

        // Example: a host value of H/ and invoice number INV7 give
        // H/theia/paytmCallback?ORDER_ID=INV7, so the host string must end with a slash.
        String callbackUrl = paytmHost + "theia/paytmCallback?ORDER_ID=" + orderId;

        try {
            PaytmOrder paytmOrder = new PaytmOrder(orderId, mId, txnToken, amount, callbackUrl);

            TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
                @Override
                public void onTransactionResponse(Bundle inResponse) {
                    // TXN_SUCCESS sends the invoice to the server for confirmation; the else-if
                    // branch routes the other handled case to the toast-and-finish path.
                    if (Objects.equals(inResponse.getString("STATUS"), "TXN_SUCCESS")) {
                        redirectPaymentWithoutApp(true);
                    } else if (!inResponse.getBoolean("STATUS")) {
                        redirectPaymentWithoutApp(false);
                    }
                }

                // This and the error callbacks below log and clear calledStatus so the user can
                // retry; they do not finish the activity.
                @Override
                public void networkNotAvailable() {
                    Log.e("Paytm", "Response: networkNotAvailable");
                    calledStatus = false;
                }

                @Override
                public void onErrorProceed(String s) {
                    Log.e("Paytm", "Response: onErrorProceed");
                    calledStatus = false;
                }

                @Override
                public void clientAuthenticationFailed(String s) {
                    Log.e("Paytm", "Response: clientAuthenticationFailed");
                    calledStatus = false;
                }

                @Override
                public void someUIErrorOccurred(String s) {
                    Log.e("Paytm", "Response: someUIErrorOccurred");
                    calledStatus = false;
                }

                @Override
                public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                    Log.e("Paytm", "Response: onErrorLoadingWebPage");
                    calledStatus = false;
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    Log.e("Paytm", "Response: onBackPressedCancelTransaction");
                    calledStatus = false;
                }

                @Override
                public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                    Log.e("Paytm", "Response: onTransactionCancel");
                    calledStatus = false;
                }
            });

            // The payment page URL uses the same configured host as the callback URL.
            String paytmHostShowPaymentUrl = paytmHost + "theia/api/v1/showPaymentPage";
            transactionManager.setShowPaymentUrl(paytmHostShowPaymentUrl);
            // App invoke lets the SDK hand over to an installed Paytm app; results from that route
            // come back through onActivityResult with request code 100.
            transactionManager.setAppInvokeEnabled(true);
            transactionManager.startTransaction(this, 100);
        } catch (Exception e) {
            // Failures while building the order or starting the SDK are shown in a dialog, and
            // calledStatus is cleared so the user can try again.
            calledStatus = false;
            customDialogWithMsg.showFailMessage(e.getMessage(), false);
            Log.e(LOG_TAG, "Error in starting Paytm Checkout", e);
        }
    }

    /**
     * Mirrors the anonymous callback's branching so the activity reacts the same way if it
     * receives transaction responses itself.
     */
    @Override
    public void onTransactionResponse(Bundle inResponse) {
        if (Objects.equals(inResponse.getString("STATUS"), "TXN_SUCCESS")) {
            redirectPaymentWithoutApp(true);
        } else if (!inResponse.getBoolean("STATUS")) {
            redirectPaymentWithoutApp(false);
        }
    } 

    /**
     * Left empty, like the callbacks after it; the transaction started above logs these events
     * through its anonymous callback instead.
     */
    @Override
    public void networkNotAvailable() {

    }

    @Override
    public void onErrorProceed(String s) {

    }

    @Override
    public void clientAuthenticationFailed(String s) {

    }

    @Override
    public void someUIErrorOccurred(String s) {

    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

    }

    @Override
    public void onBackPressedCancelTransaction() {

    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {

    }

    /**
     * The parameter shadows the field of the same name, so this path leaves the paymentStatus
     * field unchanged; the result later sent by showMsgAndFinishAct carries whatever
     * onActivityResult last stored.
     */
    private void redirectPaymentWithoutApp(Boolean paymentStatus) {
        if (paymentStatus) {
            PaymentSuccessHandlerAsyncTask handlerAsyncTask = new PaymentSuccessHandlerAsyncTask();
            handlerAsyncTask.execute();
        } else {
            Toast.makeText(this, "Payment Failed", Toast.LENGTH_LONG).show();
            showMsgAndFinishAct("");
        }
        // Cleared right after the server task starts or the activity begins finishing, allowing
        // another pay attempt if the page remains.
        calledStatus = false;
    }
}
