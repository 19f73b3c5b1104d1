/*
 * Shows one institute invoice and lets the user pay it through Razorpay Checkout. On creation it
 * reads installment, lecture, course and admission identifiers from the launching intent, preloads
 * Checkout, and asks the server in the background to create an invoice order; the reply fills the
 * screen through createInvoiceView. Tapping Pay builds checkout options from that invoice and
 * opens Checkout, whose outcome arrives in onPaymentSuccess or onPaymentError; success starts a
 * second background call that has the server process the payment. The invoice DTO is shared by all
 * these steps, so payment can only start after the creation task has stored it, and every exit
 * returns result code 100 with a paymentDone flag.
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

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.payment.domain.InstituteInvoice;
import com.selsavan.payment.dto.InstituteInvoiceRestDto;
import com.selsavan.payment.dto.InvoicePaymentStatusResponse;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing PaymentResultListener is how Razorpay Checkout hands the payment outcome back to
 * this activity's onPaymentSuccess and onPaymentError.
 */
public class RazorpayImplActivity extends AppCompatActivity implements PaymentResultListener {
    final String LOG_TAG = "RazorPayImpl";
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    InstFormConfigDao instFormConfigDao;
    String admissionStudentId;
    String admissionUserId;

    LinearLayout layoutPage, layoutEmail, layoutDate, layoutDesc;
    TextView tvInvoiceNo, tvName, tvAmount, tvEmail, tvMobile, tvDate, tvStatusPaid, tvStatusUnpaid;
    TextView tvDesc, tvBottomMsg;
    Button btnPay;
    /**
     * Stays null until CreateInstituteInvoiceAsyncTask parses a reply; startPayment and the
     * success task both dereference it.
     */
    InstituteInvoiceRestDto instituteInvoiceRestDto;
    /**
     * Filled from intent extras with a default of 0, so 0 means the caller supplied no id.
     */
    Integer installmentId, nextInstallmentId;
    Integer courseSubscriptionId;
    String courseIds;
    Integer lmsLectureId;
    /**
     * Set when Pay is tapped and cleared when Checkout reports success or error, so repeated taps
     * while a payment is in progress do not open Checkout twice.
     */
    boolean calledStatus = false;
    /**
     * Only onActivityResult changes this; showMsgAndFinishAct returns it to the caller as the
     * paymentDone extra.
     */
    boolean paymentStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razorpay_impl);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Absent numeric extras become 0 and absent string extras become null; the invoice request
        // later leaves out zero ids and null strings.
        installmentId = getIntent().getIntExtra("installmentId", 0);
        nextInstallmentId = getIntent().getIntExtra("nextInstallmentId", 0);
        lmsLectureId = getIntent().getIntExtra("lmsLectureId", 0);
        courseIds = getIntent().getStringExtra("courseIds");
        courseSubscriptionId = getIntent().getIntExtra("courseSubscriptionId", 0);
        admissionStudentId = getIntent().getStringExtra("admissionStudentId");
        admissionUserId = getIntent().getStringExtra("admissionUserId");

        initComponents();

        // Checkout is preloaded so it opens faster later; the invoice request runs straight after,
        // while the page is still hidden.
        Checkout.preload(getApplicationContext());
        new CreateInstituteInvoiceAsyncTask().execute();
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        instFormConfigDao = new InstFormConfigDao(context);
        // The DAO is opened here because startPayment reads the merchant name from it.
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
        // Kept hidden until createInvoiceView has filled the fields, so empty labels are never
        // shown.
        layoutPage.setVisibility(View.GONE);
        btnPay = findViewById(R.id.btnPay);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!calledStatus) {
                    calledStatus = true;
                    startPayment();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both the hardware back key and the action bar's up arrow end here, finishing at once with
     * code 100 and the current paymentStatus.
     */
    @Override
    public void onBackPressed() {
        showMsgAndFinishAct("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result coded 100 carries a paymentDone flag; any result ends this screen and
        // forwards the flag to the caller.
        if (resultCode == 100) {
            paymentStatus = data.getBooleanExtra("paymentDone", false);
        }
        showMsgAndFinishAct("");
    }

    public void startPayment() {
        /*
         * You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        final Checkout checkout = new Checkout();
        checkout.setImage(R.drawable.logo_launcher);

        try {
            // Values come from the invoice stored by the creation task; order_id ties the payment
            // to the server-side order.
            JSONObject options = new JSONObject();
            options.put("name", instFormConfigDao.getConfigString("company_name", "payment_gateway_setting",
                    PrefHelper.get(context).getInstId()));
            options.put("description", instituteInvoiceRestDto.getInstituteInvoice().getInvoiceDesc());
            options.put("order_id", instituteInvoiceRestDto.getInstituteInvoice().getGatewayOrderId());
            options.put("currency", "INR");
            // Amount goes in the currency's smallest unit, so a net payable of 499.50 is sent as
            // 49950.0.
            options.put("amount", (instituteInvoiceRestDto.getInstituteInvoice().getNetPayable().doubleValue() * 100.0));

            // Empty name, email or mobile values are left out rather than sent as blank prefill
            // entries.
            if(StringUtility.isNotEmpty(instituteInvoiceRestDto.getInstituteInvoice().getUserName())) {
                options.put("prefill.name", instituteInvoiceRestDto.getInstituteInvoice().getUserName());
            }

            if(StringUtility.isNotEmpty(instituteInvoiceRestDto.getInstituteInvoice().getEmail())) {
                options.put("prefill.email", instituteInvoiceRestDto.getInstituteInvoice().getEmail());
            }

            if(StringUtility.isNotEmpty(instituteInvoiceRestDto.getInstituteInvoice().getMobile())) {
                options.put("prefill.contact", instituteInvoiceRestDto.getInstituteInvoice().getMobile());
            }

            // Checkout needs this activity to start its own screen and to deliver the result to
            // the listener methods here.
            checkout.open(this, options);
        } catch (Exception e) {
            customDialogWithMsg.showFailMessage(e.getMessage(), false);
            Log.e(LOG_TAG, "Error in starting Razorpay Checkout", e);
            calledStatus = false;
        }
    }

    /**
     * The name of the function has to be
     * onPaymentSuccess
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        // The payment id is only logged; the confirmation request sends just the invoice id.
        Log.e(LOG_TAG, "SUCCESS in Razorpay Checkout: " + razorpayPaymentId);
        new PaymentSuccessHandlerAsyncTask().execute();
        // Clearing the guard lets Pay start Checkout again after this attempt has returned.
        calledStatus = false;
    }

    /**
     * The name of the function has to be
     * onPaymentError
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @Override
    public void onPaymentError(int code, String response) {
        // The error response is read as JSON with a description field; if parsing fails the raw
        // response text is shown instead.
        try {
            JSONObject jsonObject = new JSONObject(response);
            customDialogWithMsg.showFailMessage(jsonObject.getString("description"), false);
        } catch (JSONException e) {
            e.printStackTrace();
            customDialogWithMsg.showFailMessage(response, false);
        }
        calledStatus = false;
    }

    private void createInvoiceView() {
        // Null here means the creation reply parsed to nothing.
        if (instituteInvoiceRestDto == null) {
            showMsgAndFinishAct("Failed to load Invoice data, please try again");
        }
        else if (instituteInvoiceRestDto.getInstituteInvoice() != null &&
                instituteInvoiceRestDto.getInstituteInvoice().getInstituteInvoiceId() != null) {
            InstituteInvoice instituteInvoice = instituteInvoiceRestDto.getInstituteInvoice();

            tvInvoiceNo.setText(instituteInvoice.getInvoiceNo());
            tvName.setText(instituteInvoice.getUserName());
            tvAmount.setText(instituteInvoice.getAmount() + "");
            tvMobile.setText(instituteInvoice.getMobile());
            // A missing email shows as N/A instead of a blank field.
            tvEmail.setText(StringUtility.isNotEmpty(instituteInvoice.getEmail()) ? instituteInvoice.getEmail() : "N/A");

            if (instituteInvoice.getInvoicePaymentDate() != null) {
                tvDate.setText(DateUtility.dateToString(instituteInvoice.getInvoicePaymentDate(), "dd MMM yyyy hh:mm a"));
                layoutDate.setVisibility(View.VISIBLE);
            } else {
                layoutDate.setVisibility(View.GONE);
            }

            if (StringUtility.isNotEmpty(instituteInvoice.getInvoiceDesc())) {
                tvDesc.setText(instituteInvoice.getInvoiceDesc());
                layoutDesc.setVisibility(View.VISIBLE);
            } else {
                layoutDesc.setVisibility(View.GONE);
            }

            // Status is compared ignoring case, and any value other than PAID is treated as
            // unpaid, which shows the Pay button and a red amount.
            if (instituteInvoice.getInvoiceStatus().equalsIgnoreCase("PAID")) { // PAID
                btnPay.setVisibility(View.GONE);
                tvBottomMsg.setText("Invoice already Paid");
                tvBottomMsg.setVisibility(View.VISIBLE);
                tvStatusPaid.setVisibility(View.VISIBLE);
                tvStatusUnpaid.setVisibility(View.GONE);
                tvAmount.setTextColor(getResources().getColor(R.color.green));
            } else { // UNPAID
                btnPay.setVisibility(View.VISIBLE);
                tvBottomMsg.setVisibility(View.GONE);
                tvStatusPaid.setVisibility(View.GONE);
                tvStatusUnpaid.setVisibility(View.VISIBLE);
                tvAmount.setTextColor(getResources().getColor(R.color.red_matte));
            }

            // With no gateway order id there is nothing for Checkout to charge against, so Pay is
            // hidden even for an unpaid invoice.
            if(StringUtility.isEmpty(instituteInvoice.getGatewayOrderId())) {
                btnPay.setVisibility(View.GONE);
            }

        }
        else {
            if(StringUtility.isNotEmpty(instituteInvoiceRestDto.getMsg())) {
                showMsgAndFinishAct(instituteInvoiceRestDto.getMsg());
            }
            else {
                showMsgAndFinishAct("Failed to load Invoice details, please try again");
            }
        }
        layoutPage.setVisibility(View.VISIBLE);
    }

    /**
     * With a message, finishing waits until the user dismisses the failure dialog; with an empty
     * one it finishes at once. Both paths return code 100 and paymentDone.
     */
    private void showMsgAndFinishAct(String msg) {
        if(StringUtility.isNotEmpty(msg)) {
            customDialogWithMsg.showFailMessage(msg, false);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = new Intent();
                    intent.putExtra("paymentDone", paymentStatus);
                    setResult(100, intent);
                    finish();
                }
            });
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("paymentDone", paymentStatus);
            setResult(100, intent);
            finish();
        }
    }

    /**
     * Parses the post-payment handler's reply; the caller treats a null result as an unknown
     * payment status.
     */
    private InvoicePaymentStatusResponse convertJsonToObject(String json) {
        return (InvoicePaymentStatusResponse)JsonUtil.jsonToObject(json, InvoicePaymentStatusResponse.class);
    }

    /**
     * Confirms a finished Checkout payment with the server, then opens the payment status screen
     * with the server's reply.
     */
    class PaymentSuccessHandlerAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Payment Processing...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            // Only the invoice id is sent, under the key iiid.
            params.put("iiid", instituteInvoiceRestDto.getInstituteInvoice().getInstituteInvoiceId());

            // Public users are sent to the open LMS endpoint and all others to the EIS student
            // endpoint; both requests carry the stored access token.
            String url = UrlHelper.getEisUrl(context) + "/rest/student/invPostPaymentHandler";
            if(PrefHelper.get(context).getPublicUser()) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/invPostPaymentHandler";
            }

            String result = HttpUtil.send(context, url, "post", params,
                    PrefHelper.get(context).getAccessToken());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // HttpUtil.hasError decides whether the raw reply is an error; if it is, its text
                // is shown with a request to contact the admin.
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result + ", Please contact to admin.", false);
                } else {
                    InvoicePaymentStatusResponse response = convertJsonToObject(result);
                    if(response != null) {
                        // The loading dialog is closed before navigation, so it does not stay over
                        // the status screen.
                        customDialogWithMsg.dismiss();

                        if(lmsLectureId !=null) {
                            AppNavigator.openInvoicePaymentStatus(context,response);
                        }

                    }
                    else {
                        customDialogWithMsg.showFailMessage("Unable to find amount process Status. " +
                                "Please contact to admin.", false);
                    }
                }
            } catch (Exception e) {
                // Parsing or navigation failures are caught here so the user sees a message
                // instead of the activity crashing.
                customDialogWithMsg.showFailMessage("Failed to process your Payment: " + e.getMessage(), false);
            }

        }
    }

    /**
     * Asks the server to create an invoice order for the items named in the intent, then renders
     * the returned invoice.
     */
    class CreateInstituteInvoiceAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Creating Invoice...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> searchParamsMap = null;
            // Ids are added only when non-zero, courseIds only when non-empty, and the admission
            // strings only when non-null; courseSubscriptionId is added whenever it is non-null,
            // so a default of 0 is sent too. For example, installmentId 12 alone gives
            // {installmentId=12, courseSubscriptionId=0}. admissionStudentId is sent as studentId.
            if(nextInstallmentId != 0 || installmentId != 0 || lmsLectureId != 0
                    || courseIds != null || courseSubscriptionId != null) {
                searchParamsMap = new HashMap<>();
                if(nextInstallmentId != 0)
                    searchParamsMap.put("nextInstallmentId",nextInstallmentId);

                if(installmentId !=0)
                    searchParamsMap.put("installmentId",installmentId);

                if(lmsLectureId !=0)
                    searchParamsMap.put("lmsLectureId", lmsLectureId);

                if(StringUtility.isNotEmpty(courseIds))
                    searchParamsMap.put("courseIds", courseIds);

                if(courseSubscriptionId !=null)
                    searchParamsMap.put("courseSubscriptionId",courseSubscriptionId);

                if(admissionStudentId != null)
                    searchParamsMap.put("studentId", admissionStudentId);

                if(admissionUserId != null)
                    searchParamsMap.put("admissionUserId", admissionUserId);

            }
            // The endpoint follows the same public-user rule as the payment confirmation call.
            String url = UrlHelper.getEisUrl(context) + "/rest/student/createInstInvoiceOrderStud";
            if(PrefHelper.get(context).getPublicUser()) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/createInstInvoiceOrderStud";
            }

            String result = HttpUtil.send(context, url, "post", searchParamsMap,
                    PrefHelper.get(context).getAccessToken());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    // The loading dialog is dismissed before parsing; a parse exception falls to
                    // the catch below and shows a failure message.
                    customDialogWithMsg.dismiss();
                    instituteInvoiceRestDto = (InstituteInvoiceRestDto)JsonUtil.jsonToObject(result,
                            InstituteInvoiceRestDto.class);
                    createInvoiceView();
                }
            } catch (Exception e) {
                customDialogWithMsg.showFailMessage("Failed to load Invoice: " + e.getMessage(), false);
            }

        }
    }
}
