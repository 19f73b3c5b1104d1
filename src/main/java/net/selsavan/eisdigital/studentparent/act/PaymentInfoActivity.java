/*
 * Shows the student's fee summary as a column of labelled rows, each with an optional Pay button.
 * initComponent opens the form-config DAO, reads the payment-gateway flag once and hides the
 * fee-schedule button. Every onResume starts FetchProfileItemsTask, which posts to the payment
 * summary endpoint and parses the reply into StudPaymentSummryDto. If the reply is an error,
 * cannot be parsed, or parses to null, the task shows a toast and finishes the activity. Otherwise
 * successTaskHandler clears the layout and adds rows through addProfileItem. The
 * "show_nid_and_nia" config decides whether only the installment rows appear, or also the schedule
 * button, fee totals and extra parameters.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.StudPaymentSummryDto;
import com.selsavan.util.ParameterValueBean;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class PaymentInfoActivity extends AppCompatActivity {
    private static final String LOG_TAG = "EISDIG_PaymentInfoAct";
    /**
     * NIA_LABEL must match the label text passed at the installment-amount row, or that row never
     * gets a Pay button. The "Remaining Fees" label is compared as a literal in the same way.
     */
    private final String NIA_LABEL= "Next Installment Amount";
    private final String NID_LABEL= "Next Installment Date";

    Context context;
    LinearLayout linearLayout;
    Button btnShowFeeSchedule;

    /**
     * Read once per activity in initComponent. It is the first gate for every Pay button.
     */
    boolean payment_gateway_status=false;

    InstFormConfigDao instFormConfigDao;
    CustomDialogWithMsg customDialogWithMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_info);
        context=this;

        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
    }
    private void initComponent(){
        instFormConfigDao= new InstFormConfigDao(context);
        instFormConfigDao.open();
        // The flag is looked up for the institute id stored in preferences.
        payment_gateway_status= instFormConfigDao.getConfigBoolean("payment_gateway_status","payment_gateway_setting",PrefHelper.get(context).getInstId());


        btnShowFeeSchedule= (Button) findViewById(R.id.btnShowFeeSchedule);
        // Stays hidden until successTaskHandler reads the display config.
        btnShowFeeSchedule.setVisibility(View.GONE);
        btnShowFeeSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppNavigator.feesSchedule(context,new GetFeesScheduleParam(),null);
            }
        });

        linearLayout= (LinearLayout) findViewById(R.id.layout_payments);

        // The same dialog serves as the loading indicator and as the error popup for Pay clicks.
        customDialogWithMsg= new CustomDialogWithMsg(context,false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the summary reloads whenever the user comes back, for example
        // from the payment gateway or the fee schedule.
        loadProfileItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    void loadProfileItems(){
        FetchProfileItemsTask fetchProfileItemsTask= new FetchProfileItemsTask();
        fetchProfileItemsTask.execute();
    }

    public class FetchProfileItemsTask extends AsyncTask<Void, Void, String> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {



            String url;

            url= UrlHelper.getEisUrl(context)+"/rest/student/paymentSummary";

            // No POST parameters are sent; only the stored access token identifies the request.
            return HttpUtil.send(context,url, "post",null, PrefHelper.get(context).getAccessToken());
        }
        @Override
        protected void onPostExecute(final String result) {

            // The loading dialog is dismissed before any branch that may finish the activity.
            showProgress(false);
            try{

                // The raw error string is shown as a toast and the screen closes.
                if (HttpUtil.hasError(result)) {
                    Toast.makeText(context,result,Toast.LENGTH_LONG).show();
                    finish();
                }else {

                    // A null result means nothing usable was parsed, which is treated like a
                    // missing record.
                    StudPaymentSummryDto dto= JsonUtil.jsonToObject(result,StudPaymentSummryDto.class);

                    if (dto!=null){
                        successTaskHandler(dto);
                    }else{
                        Toast.makeText(context,"Payment info not found",Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }catch (Exception e){
                Log.e(LOG_TAG,""+e);
                Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onCancelled() {

            showProgress(false);
        }
    }
    private void successTaskHandler(StudPaymentSummryDto dto){
        try{
            // Clearing is required because onResume reloads the data; without it, rows would
            // repeat on each return.
            linearLayout.removeAllViews();
            boolean course_wise_emi= dto.getCourse_wise_emi();
            String nextInstallmentAmt= "N/A";
            Integer nextInstallmentId= dto.getNextInstallmentId();
            // A null, zero or negative amount shows "N/A". Because the Pay check rejects "N/A",
            // such a row gets no button.
            if (dto.getNextInstallAmt()!=null && dto.getNextInstallAmt() >0) {
                nextInstallmentAmt = AmountFormatter.doubleFormatter(dto.getNextInstallAmt());
            }
            // This is the only row given the installment id, so it is the only one that can pay a
            // specific installment.
            addProfileItem(R.drawable.ic_rupee_blue_24dp,"Next Installment Amount",nextInstallmentAmt,nextInstallmentId,course_wise_emi);

            if (StringUtility.isNotEmpty(dto.getNextInstallDate())) {
                addProfileItem(R.drawable.ic_calendar_blue_24dp, "Next Installment Date", dto.getNextInstallDate(), null,course_wise_emi);
            }else{
                addProfileItem(R.drawable.ic_calendar_blue_24dp, "Next Installment Date", "N/A", null,course_wise_emi);
            }

            // When the config is true, only the two installment rows are shown. Otherwise the
            // schedule button appears and the committed, remaining and parameter rows follow.
            if (instFormConfigDao.getConfigBoolean("show_nid_and_nia","student_app_setting", PrefHelper.get(context).getInstId())) {
                btnShowFeeSchedule.setVisibility(View.GONE);
            }else {
                btnShowFeeSchedule.setVisibility(View.VISIBLE);

                String committed_fees= "N/A";
                if (dto.getCommittedFees()!=null && dto.getCommittedFees() >0) {
                    committed_fees = AmountFormatter.doubleFormatter(dto.getCommittedFees());
                }
                addProfileItem(R.drawable.ic_rupee_blue_24dp,"Committed Fees",committed_fees,null,course_wise_emi);

                String remain_fees= "N/A";
                if (dto.getRemainFees()!=null && dto.getRemainFees() >0) {
                    remain_fees = AmountFormatter.doubleFormatter(dto.getRemainFees());
                }
                addProfileItem(R.drawable.ic_rupee_blue_24dp,"Remaining Fees",remain_fees,null,course_wise_emi);


                // Each bean adds one row, using its id as the label and its value as the text.
                if (dto.getParameterValueBeans() != null && !dto.getParameterValueBeans().isEmpty()) {
                    for (ParameterValueBean valueBean : dto.getParameterValueBeans()) {
                        addProfileItem(R.drawable.ic_tag_blue_24, valueBean.getId(), valueBean.getValue(),null,course_wise_emi);
                    }
                }
            }
        }catch (Exception e){
            Log.e(LOG_TAG,""+e);
            e.printStackTrace();
            // The error view goes into the same layout, after any rows already added before the
            // failure.
            CommonService.addRecordNotFoundView(PaymentInfoActivity.this, linearLayout, "Unable to load data, please try again.\n ERROR: "+ e.getMessage(), "Sorry! Having trouble finding payment records");
        }
    }

    /**
     * Inflates one row and appends it. nextInstallmentId matters only for the installment-amount
     * row's Pay button.
     */
    private void addProfileItem(Integer icon,String label,String value,final Integer nextInstallmentId,boolean course_wise_emi){
        // Inflated with no parent, so addView at the end supplies the layout parameters.
        LinearLayout profileItemLL= (LinearLayout) LayoutInflater.from(PaymentInfoActivity.this).inflate(R.layout.payments_item_layout,null,false);
        ImageView imageView= (ImageView) profileItemLL.findViewById(R.id.item_icon);
        imageView.setImageResource(icon);

        TextView labelTV= (TextView) profileItemLL.findViewById(R.id.label);
        labelTV.setText(label);

        TextView valueTV= (TextView) profileItemLL.findViewById(R.id.value);
        valueTV.setText(value);

        Button btnPay= (Button) profileItemLL.findViewById(R.id.btnPay);
        // Hidden by default; each row is shown only if it passes all the checks below.
        btnPay.setVisibility(View.GONE);
        // A Pay button needs three things: the gateway is enabled, the stored role is Student
        // (case-insensitive), and the summary is not course-wise EMI.
        if (payment_gateway_status && PrefHelper.get(context).getRole().equalsIgnoreCase("Student") && !course_wise_emi) {

            // Show Pay Now button on Next Installment and Remaining Fees
            if (label.equalsIgnoreCase(NIA_LABEL) && nextInstallmentId!=null && nextInstallmentId!=0 && StringUtility.isNotEmpty(value) && !value.equalsIgnoreCase("N/A") && new Double(value) >=1){
                btnPay.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The key string resource is checked at click time. If it is empty, a
                        // failure message is shown instead of opening the gateway.
                        if (StringUtility.isNotEmpty(getResources().getString(R.string._eis_razorpay_key_id))) {
                            // The installment id is passed so that the gateway pays that
                            // installment.
                            AppNavigator.openPaymentGateway(PaymentInfoActivity.this.context,null,nextInstallmentId,null,null,null,null);
                        }else{
                            customDialogWithMsg.showFailMessage("Payment not allowed. \nPlease update Application or contact to Institute.",false);
                        }
                    }
                });
            }
            // The remaining-fees row needs no installment id, but it must still be "Remaining
            // Fees" with a parsed amount of at least 1.
            if (label.equalsIgnoreCase("Remaining Fees") && StringUtility.isNotEmpty(value) && !value.equalsIgnoreCase("N/A") && new Double(value) >=1){
                btnPay.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (StringUtility.isNotEmpty(getResources().getString(R.string._eis_razorpay_key_id))) {

                            // Opened with every argument null, unlike the installment button,
                            // which passes nextInstallmentId.
                            AppNavigator.openPaymentGateway(PaymentInfoActivity.this.context,null,null,null,null,null,null);
                        }else{
                            customDialogWithMsg.showFailMessage("Payment not allowed. \nPlease update Application or contact to Institute.",false);
                        }
                    }
                });
            }
        }


        // Rows appear in call order, so successTaskHandler's sequence sets the on-screen order.
        linearLayout.addView(profileItemLL);
    }
    /**
     * Called from onPreExecute, onPostExecute and onCancelled, so the dialog is dismissed whether
     * the task finishes or is cancelled.
     */
    private void showProgress(boolean flag){
        if (flag){
            customDialogWithMsg.showLoading("Please wait...");
        }else{
            customDialogWithMsg.dismiss();
        }
    }
}
