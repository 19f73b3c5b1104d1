/*
 * Loads one student's fees schedule report from the "/viewScheduleReport" REST endpoint and
 * renders it as a student header, a fee section and a list of payment rows. onResume and the
 * swipe-refresh listener both go through prepareFeesScheduleView to a fresh
 * GetFeesScheduleAsyncTask, whose onPostExecute hands the JSON to getFeesScheduleSuccessHandler,
 * which parses it and calls setDataToView. That method fills the header, then
 * setCourseSubscriptionLayout (per-course rows and totals, in one of two modes picked by the
 * report's course-wise EMI flag) and setPaymentDetailLayout (installment rows, pay buttons and the
 * uncleared total). initComponent must run before any load, because it sets the context, dialog,
 * open config DAO, request parameters and view references that every later step reads.
 */
package net.selsavan.eisdigital.studentbo.bo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.stud.command.StudentScheduleCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.RestFeesScheduleReportDTO;
import com.selsavan.stud.hib.Coursesubscription;
import com.google.android.material.snackbar.Snackbar;
import com.xabber.android.data.Application;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Row-level TextView fields such as tvCourseName or tvAmount are re-pointed at the views of each
 * freshly inflated row, so after a render they refer to the last row built rather than to anything
 * on the page itself.
 */
public class FeesScheduleActivity extends AppCompatActivity {

    Context context;
    /**
     * Taken from the "scheduleParam" intent extra; its non-null fields become the POST parameters
     * of each load.
     */
    GetFeesScheduleParam feesScheduleParam;
    /**
     * Taken from the "userId" intent extra and sent as "userId" only when it is not null.
     */
    Integer userId;
    /**
     * Shows the loading message in onResume and is dismissed in the task's onPostExecute; it also
     * shows the "Payment not allowed" message from both kinds of pay button.
     */
    CustomDialogWithMsg customDialogWithMsg;

    ImageView ivStudProfPic;
    SwipeRefreshLayout refreshLayoutFeesSchedule;

    /**
     * Page-level views are bound once in initComponent; the course, amount, receipt and tax fields
     * are reassigned for every row inflated by the layout builders.
     */
    TextView tvStudentName, tvMobileNo, tvRegNo, tvRegDate, tvBatch,
            tvGuardianName,
            tvGuardianNo,
            tvTitleGuardian,
            tvPDCUnpaid,
            tvPDCRemaining,
            tvPDCPaid,
            tvPDCTitleTotalPaid,
            tvPaymentDetail,
            tvCourseSubscription,
            tvCourseName,
            tvGrossAmount,
            tvDiscountAmount,
            tvUnpaidAmount,
            tvCommAmount,
            tvPaidAmount,
            tvIncomeType,
            tvReceiptNo,
            tvInstallmentDate,
            tvAmount,
            tvStatus, tvMode, tvDetail, tvTaxPrcnt, tvTaxAmount;

    LinearLayout pageLinLayout, layoutGuardian,
            layoutCourseSubscription, layoutCourseSubSimple,
            layoutTotalCourseSub, layoutPaymentDetail,
            layoutUnclearedPDC, layoutFeesDetails, layoutFeesDetailsTitle;

    /**
     * Opened in initComponent and then read for config flags both in onCreate and for each "Unpaid
     * (EMI)" installment row while building payment details.
     */
    InstFormConfigDao instFormConfigDao;
    /**
     * Read once in onCreate for the current institute; in the non-course-wise mode it decides
     * whether each course shows its FeesEMI value or its Fees value.
     */
    Boolean allow_course_EMI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_schedule);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Has to come before the config read below, since it is what creates and opens
        // instFormConfigDao.
        initComponent();
        allow_course_EMI = instFormConfigDao.getConfigBoolean(
                ConfigPropName.allow_course_predefine_emi,
                ConfigFormName.institute_common_setting,
                PrefHelper.get(Application.getInstance()).getInstId()
        );

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and again on every return to the screen, so the schedule is
        // fetched anew each time the activity resumes.
        prepareFeesScheduleView();
        // execute only starts the task, so this dialog appears after the request is already under
        // way; onPostExecute dismisses it once the result is handled.
        customDialogWithMsg.showLoading("Loading data...");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action-bar up arrow enabled in onCreate is handled the same as the back button.
        if (id == android.R.id.home) {
            this.onBackPressed();

        }
        // The item is still passed on to the superclass after a home press.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds intent data, helpers and views; the extras bundle must carry "scheduleParam" as a
     * GetFeesScheduleParam and "userId" as an Integer for the casts below to hold.
     */
    private void initComponent() {
        context = this;

        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        instFormConfigDao = new InstFormConfigDao(context);
        instFormConfigDao.open();

        Bundle bundle = getIntent().getExtras();
        feesScheduleParam = (GetFeesScheduleParam) bundle.get("scheduleParam");
        userId = (Integer) bundle.get("userId");

        //initialize Swipe Refresh View
        refreshLayoutFeesSchedule = (SwipeRefreshLayout) findViewById(R.id.refreshLayoutFeesSchedule);
        UtilityService.setSwipeRefreshColors(context, refreshLayoutFeesSchedule);
        // A swipe reloads through the same path as onResume but without the loading dialog; the
        // refresh spinner alone shows progress.
        refreshLayoutFeesSchedule.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                prepareFeesScheduleView();
            }
        });

        pageLinLayout = findViewById(R.id.pageLinLayout);
        layoutGuardian = findViewById(R.id.layoutGuardian);

        tvStudentName = findViewById(R.id.tvStudentName);
        tvMobileNo = findViewById(R.id.tvMobileNo);

        tvRegNo = findViewById(R.id.tvRegNo);
        tvRegDate = findViewById(R.id.tvRegDate);

        tvGuardianName = findViewById(R.id.tvGuardianName);
        tvGuardianNo = findViewById(R.id.tvGuardianNo);
        tvBatch = findViewById(R.id.tvBatch);

        ivStudProfPic = findViewById(R.id.ivStudProfPic);
        tvTitleGuardian = findViewById(R.id.tvTitleGuardian);
        tvPDCUnpaid = findViewById(R.id.tvPDCUnpaid);
        tvPDCRemaining = findViewById(R.id.tvPDCRemaining);
        tvPDCPaid = findViewById(R.id.tvPDCPaid);
        tvPDCTitleTotalPaid = findViewById(R.id.tvPDCTitleTotalPaid);
        tvPaymentDetail = findViewById(R.id.tvPaymentDetail);

        layoutCourseSubSimple = findViewById(R.id.layoutCourseSubSimple);
        layoutCourseSubscription = findViewById(R.id.layoutCourseSubscription);
        layoutTotalCourseSub = findViewById(R.id.layoutTotalCourseSub);
        layoutPaymentDetail = findViewById(R.id.layoutPaymentDetail);
        layoutFeesDetails = findViewById(R.id.layoutFeesDetails);
        layoutFeesDetailsTitle = findViewById(R.id.layoutFeesDetailsTitle);
        layoutUnclearedPDC = findViewById(R.id.layoutUnclearedPDC);

    }


    /**
     * Single entry point for (re)loading, shared by onResume and the swipe listener.
     */
    private void prepareFeesScheduleView() {
        getFeesScheduleData();
    }

    private void getFeesScheduleData() {
        // A new task object is made for every load because an AsyncTask instance can be executed
        // only once.
        new GetFeesScheduleAsyncTask().execute(feesScheduleParam);
    }

    /**
     * Three separate checks (failed call, error or empty body, unparseable JSON) all end the same
     * way: a "Failed" snackbar and the activity finishing without drawing any data.
     */
    private void getFeesScheduleSuccessHandler(String jsonResult) {

        if (HttpUtil.isFailed(jsonResult)) {
            Snackbar.make(getWindow().getDecorView(), "Failed to get Fees Schedule Report Details", Snackbar.LENGTH_LONG).show();
            finish(); // Finish Activity
            return;
        }

        if (HttpUtil.hasError(jsonResult) || StringUtility.isEmpty(jsonResult)) {
            Snackbar.make(getWindow().getDecorView(), "Failed to get Fees Schedule Report Details", Snackbar.LENGTH_LONG).show();
            finish(); // Finish Activity
            return;
        }

        // Parsing happens only after both HTTP checks pass; a null result means the JSON did not
        // map to the report type.
        RestFeesScheduleReportDTO reportDTO = JsonUtil.jsonToObject(jsonResult, RestFeesScheduleReportDTO.class);

        if (reportDTO == null) {
            Snackbar.make(getWindow().getDecorView(), "Failed to get Fees Schedule Report Details", Snackbar.LENGTH_LONG).show();
            finish(); // Finish Activity
            return;
        }

        // set data to UI...
        setDataToView(reportDTO);

    }

    /**
     * Fills the header from the report's student, contact and photo parts, then delegates the fee
     * and payment sections; the page container is made visible only at the end, once every field
     * is set.
     */
    private void setDataToView(RestFeesScheduleReportDTO reportDTO) {

        // set to Student details
        String name =  reportDTO.getStudentDetails().getFirstName();
        // The last name is appended with a space only when non-empty, so a blank last name leaves
        // the first name alone with no trailing space.
        if(StringUtility.isNotEmpty( reportDTO.getStudentDetails().getLastName())){
            name += " " + reportDTO.getStudentDetails().getLastName();
        }

        tvStudentName.setText(name);

        // set Reg No and Date
        tvRegNo.setText(reportDTO.getStudent().getRegNo());
        // The leading ", " lets the registration date read as a continuation of the registration
        // number on the same line.
        tvRegDate.setText(", " + DateUtility.dateToString(reportDTO.getStudent().getRegDate()));

        // get student profile photo
        if (StringUtility.isEmpty(reportDTO.getStdPhoto())) {
            ivStudProfPic.setVisibility(View.GONE);
        } else {
            UtilityService.setPictureToImageViewByURL(context,
                    ivStudProfPic,
                    UrlHelper.getUploadAccessRoot(context) + File.separator +
                            reportDTO.getStdPhoto(),
                    UtilityService.DefImageType.USER
            );

        }
        // set Mobile No
        tvMobileNo.setText(reportDTO.getContact().getMobileNo());

        // set Guardian name, no and relations
        if (!(StringUtility.isEmpty(reportDTO.getContact().getRalationWith()) ||
                StringUtility.isEmpty(reportDTO.getContact().getContactPerson()))) {
            tvTitleGuardian.setText(reportDTO.getContact().getRalationWith());
            tvGuardianName.setText(reportDTO.getContact().getContactPerson());

            // The guardian number is appended with ", " only when present, so without it the
            // previous text of tvGuardianNo stays as it was.
            if (StringUtility.isNotEmpty(reportDTO.getContact().getContactPersonNo()))
                tvGuardianNo.setText(", " + reportDTO.getContact().getContactPersonNo());

            layoutGuardian.setVisibility(View.VISIBLE);

        } else {
            layoutGuardian.setVisibility(View.GONE);
        }
        // set batches
        tvBatch.setText(reportDTO.getBatches());

        //set coursesubscription
        setCourseSubscriptionLayout(reportDTO);

        //set payment detail title, contain payment detail rows
        setPaymentDetailLayout(reportDTO);

        // Keeping the page hidden until here means a failed load, which finishes the activity
        // first, never shows half-filled fields.
        pageLinLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Both containers are emptied first so a refresh replaces the rows instead of adding a second
     * copy of them; which container is visible is then set by courseWiseEMISettingSetup.
     */
    public void setCourseSubscriptionLayout(RestFeesScheduleReportDTO reportDTO) {

        layoutCourseSubscription.removeAllViews();
        layoutFeesDetails.removeAllViews();

        //course wise emi setting setup
        courseWiseEMISettingSetup(reportDTO);

        //if student is emi payment then course fees set feesEMI

        Boolean ispcourse_wise_emi = reportDTO.getConfigcourse_wise_emi();
        Double grossAmountTotal = 0.0,
                discountAmountTotal = 0.0,
                commAmountTotal = 0.0,
                paidAmountTotal = 0.0,
                unpaidAmountTotal = 0.0;
        //if course wise emi true
        if (ispcourse_wise_emi != null && reportDTO.getConfigcourse_wise_emi()) {
            // Course-wise mode: one row per subscription showing gross, discount, committed, paid
            // and unpaid amounts, followed by a total row, while the simple fees block is hidden.
            layoutCourseSubSimple.setVisibility(View.GONE);

            for (Coursesubscription subscription : reportDTO.getSubCourses()) {

                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_fees_schedule_course_subs_row,
                        null, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 5, 5, 10);
                linearLayout.setLayoutParams(layoutParams);

                tvCourseSubscription = (TextView) linearLayout.findViewById(R.id.tvCourseSubscription);
                tvCourseName = (TextView) linearLayout.findViewById(R.id.tvCourseName);
                tvGrossAmount = (TextView) linearLayout.findViewById(R.id.tvGrossAmount);
                tvDiscountAmount = (TextView) linearLayout.findViewById(R.id.tvDiscountAmount);
                tvCommAmount = (TextView) linearLayout.findViewById(R.id.tvCommAmount);
                tvPaidAmount = (TextView) linearLayout.findViewById(R.id.tvPaidAmount);
                tvUnpaidAmount = (TextView) linearLayout.findViewById(R.id.tvUnpaidAmount);
                //set value
                tvCourseName.setText(subscription.getCourse().getName());
                tvGrossAmount.setText(AmountFormatter.doubleFormatter(subscription.getGrossFees()));

                // Discount is gross minus committed and paid is committed minus remaining; for
                // example gross 10000, committed 9000 and remaining 4000 give discount 1000, paid
                // 5000 and unpaid 4000.
                Double disAmount = subscription.getGrossFees() - subscription.getCommittedFees();
                tvDiscountAmount.setText(AmountFormatter.doubleFormatter(disAmount));

                tvCommAmount.setText(AmountFormatter.doubleFormatter(subscription.getCommittedFees()));
                Double paidAmount = subscription.getCommittedFees() - subscription.getRemainingFees();
                tvPaidAmount.setText(AmountFormatter.doubleFormatter(paidAmount));
                tvUnpaidAmount.setText(AmountFormatter.doubleFormatter(subscription.getRemainingFees()));

                //set payment button on layout
                //set coursesubscription Id
                final Integer courseSubscriptionId = subscription.getCourseSubscriptionId();
                Button btnPay = (Button) linearLayout.findViewById(R.id.btnCoursePay);
                // A pay button stays only for subscriptions with remaining fees above zero; the
                // subscription id is copied into a final local so the click listener can pass it
                // to the gateway.
                if (subscription.getRemainingFees() > 0) {
                    btnPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The gateway opens only when the _eis_razorpay_key_id string resource
                            // is non-empty; otherwise the dialog shows a "Payment not allowed"
                            // message.
                            if (StringUtility.isNotEmpty(getResources().getString(R.string._eis_razorpay_key_id))) {
                                AppNavigator.openPaymentGateway(context, null, null, null, courseSubscriptionId, null, null);
                            } else {
                                customDialogWithMsg.showFailMessage("Payment not allowed. \nPlease update Application or contact to Institute.", false);
                            }
                        }
                    });
                } else {
                    btnPay.setVisibility(View.GONE);
                }
                //calculate total gross amount, discount amount, committed, paidandunpaid
                grossAmountTotal += subscription.getGrossFees();
                discountAmountTotal += disAmount;
                commAmountTotal += subscription.getCommittedFees();
                paidAmountTotal += paidAmount;
                unpaidAmountTotal += subscription.getRemainingFees();

                layoutCourseSubscription.addView(linearLayout);
            }
            // In this mode the remaining-amount label shows the sum of the per-course unpaid
            // amounts instead of a student-level figure.
            tvPDCRemaining.setText(AmountFormatter.doubleFormatter(unpaidAmountTotal));
            setTotalCourseSubscription(grossAmountTotal, discountAmountTotal, commAmountTotal, paidAmountTotal, unpaidAmountTotal);
        } else {
            // Simple mode: one name-and-fee row per course, then Total, an optional Discount row
            // and a Committed row, all placed in layoutFeesDetails.
            layoutCourseSubSimple.setVisibility(View.VISIBLE);
            //get layout_fees_details
            LinearLayout linearLayout;
            // Each course shows its FeesEMI value when the institute allows predefined EMI and the
            // student is marked for EMI payment, otherwise its Fees value; whichever is shown is
            // what goes into grossAmountTotal.
            for (Coursesubscription coursesubscription : reportDTO.getSubCourses()) {
                linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_fees_details_without_course_wise_emi,
                        null, false);
                TextView tvCourseFees = (TextView) linearLayout.findViewById(R.id.tvCourseFees);
                TextView tvCuorseName = (TextView) linearLayout.findViewById(R.id.tvCourseName);

                tvCuorseName.setText(coursesubscription.getCourse().getName());
                //what student wise emi is true
                if (allow_course_EMI && reportDTO.getStudent().getIsEmiPayment() != null && reportDTO.getStudent().getIsEmiPayment()) {
                    //add FeesEMI
                    grossAmountTotal += coursesubscription.getCourse().getFeesEMI();
                    //tvCourseFess set course fees
                    tvCourseFees.setText(AmountFormatter.doubleFormatter(coursesubscription.getCourse().getFeesEMI()));
                } else {
                    grossAmountTotal += coursesubscription.getCourse().getFees();
                    tvCourseFees.setText(AmountFormatter.doubleFormatter(coursesubscription.getCourse().getFees()));
                }
                layoutFeesDetails.addView(linearLayout);
            }
            // Committed fee minus remaining fee, that is, the amount paid so far; committed 12000
            // with remaining 3000 puts 9000 on tvPDCPaid.
            Double committedFees = reportDTO.getStudent().getCommittedFee() - reportDTO.getStudent().getRemainingFee();
            tvPDCPaid.setText(AmountFormatter.doubleFormatter(committedFees));

            //set student unpaid amount
            tvPDCRemaining.setText(AmountFormatter.doubleFormatter(reportDTO.getStudent().getRemainingFee()));

            // These calls append after the course rows, so the order is courses, Total, Discount
            // (only when the report's discount is non-null and above zero), then Committed.
            setTotalFeesDetail(grossAmountTotal);
            if (reportDTO.getDiscount() != null && reportDTO.getDiscount() > 0) {
                setTotalFeesDiscount(reportDTO);
            }
            setTotalFeesCommitted(reportDTO);
        }
    }

    /**
     * Builds the course-wise total row from the same row layout as each course, with a highlight
     * background and the label "Total (INR)".
     */
    private void setTotalCourseSubscription(Double grossAmountTotal, Double discountAmountTotal, Double commAmountTotal, Double paidAmountTotal, Double unpaidAmountTotal) {

        // Cleared so that repeated refreshes leave only one total row.
        layoutTotalCourseSub.removeAllViews();
        LinearLayout linearLayout;
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_fees_schedule_course_subs_row,
                null, false);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.course_name_highlighter));
        tvCourseSubscription = (TextView) linearLayout.findViewById(R.id.tvCourseSubscription);
        tvCourseName = (TextView) linearLayout.findViewById(R.id.tvCourseName);
        tvGrossAmount = (TextView) linearLayout.findViewById(R.id.tvGrossAmount);
        tvDiscountAmount = (TextView) linearLayout.findViewById(R.id.tvDiscountAmount);
        tvCommAmount = (TextView) linearLayout.findViewById(R.id.tvCommAmount);
        tvPaidAmount = (TextView) linearLayout.findViewById(R.id.tvPaidAmount);
        tvUnpaidAmount = (TextView) linearLayout.findViewById(R.id.tvUnpaidAmount);

        tvCourseName.setText("Total (INR)");
        tvGrossAmount.setText(AmountFormatter.doubleFormatter(grossAmountTotal));
        tvDiscountAmount.setText(AmountFormatter.doubleFormatter(discountAmountTotal));
        tvCommAmount.setText(AmountFormatter.doubleFormatter(commAmountTotal));
        tvPaidAmount.setText(AmountFormatter.doubleFormatter(paidAmountTotal));
        tvUnpaidAmount.setText(AmountFormatter.doubleFormatter(unpaidAmountTotal));

        layoutTotalCourseSub.addView(linearLayout);
    }


    /**
     * Builds one row per schedule command in list order, sums the amounts that have no payment
     * status, and offers online payment only on the first "Unpaid (EMI)" installment that
     * qualifies.
     */
    public void setPaymentDetailLayout(RestFeesScheduleReportDTO reportDTO) {

        layoutPaymentDetail.removeAllViews();
        // A null or empty schedule list hides the section title, the rows container and the
        // uncleared summary, then returns before any totals are touched.
        if (reportDTO.getScheduleCommandList() == null || reportDTO.getScheduleCommandList().isEmpty()) {
            //hide paymentdetail title
            if (tvPaymentDetail != null)
                tvPaymentDetail.setVisibility(View.GONE);
            layoutPaymentDetail.setVisibility(View.GONE);
            layoutUnclearedPDC.setVisibility(View.GONE);
            return;
        }
        if (tvPaymentDetail != null)
            tvPaymentDetail.setVisibility(View.VISIBLE);
        layoutPaymentDetail.setVisibility(View.VISIBLE);
        layoutUnclearedPDC.setVisibility(View.VISIBLE);
        Double totalUnpaidAmount = 0.0;
        // Turned false after the first visible pay button, so at most one installment row per
        // render offers payment.
        boolean payButtonflag = true;
        for (final StudentScheduleCommand command : reportDTO.getScheduleCommandList()) {

            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_payment_detail_row,
                    null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 5, 5, 10);
            linearLayout.setLayoutParams(layoutParams);

            // The row's own view is kept local, so the tvPaymentDetail field still refers to the
            // page title for the visibility checks above on the next refresh.
            TextView tvPaymentDetail = (TextView) linearLayout.findViewById(R.id.tvPaymentDetail);
            tvIncomeType = (TextView) linearLayout.findViewById(R.id.tvIncomeType);
            tvReceiptNo = (TextView) linearLayout.findViewById(R.id.tvReceiptNo);
            tvInstallmentDate = (TextView) linearLayout.findViewById(R.id.tvInstallmentDate);
            tvAmount = (TextView) linearLayout.findViewById(R.id.tvAmount);
            tvStatus = (TextView) linearLayout.findViewById(R.id.tvStatus);
            tvMode = (TextView) linearLayout.findViewById(R.id.tvMode);
            tvDetail = (TextView) linearLayout.findViewById(R.id.tvDetail);
            tvTaxAmount = (TextView) linearLayout.findViewById(R.id.tvTaxAmount);
            tvTaxPrcnt = (TextView) linearLayout.findViewById(R.id.tvTaxPrcnt);
            Button button = (Button) linearLayout.findViewById(R.id.btnPay);
            // Hidden by default; only the "Unpaid (EMI)" branch below can show it.
            button.setVisibility(View.GONE);

            // The income type is shown only when it is set and is not "Student" in any letter
            // case; otherwise the view keeps the visibility the row layout gives it.
            if (StringUtility.isNotEmpty(command.getIncomeType()) && !command.getIncomeType().equalsIgnoreCase("Student")) {
                tvIncomeType.setText(command.getIncomeType());
                tvIncomeType.setVisibility(View.VISIBLE);
            }

            // An empty receipt id shows "N/A" rather than a blank cell.
            tvReceiptNo.setText(StringUtility.isNotEmpty(command.getRecieptId()) ? command.getRecieptId() : "N/A");

            // Without an installment date the whole parent line holding the date is hidden, which
            // relies on that parent being a LinearLayout.
            if (command.getInstallmentDate() != null) {

                String date = DateUtility.dateToString(command.getInstallmentDate());
                tvInstallmentDate.setText(date);
            } else {
                ((LinearLayout) tvInstallmentDate.getParent()).setVisibility(View.GONE);
            }

            tvAmount.setText(AmountFormatter.doubleFormatter(command.getInstallmentAmount()));

            // An empty payment status counts as "Uncleared" and is the only case added to the
            // unpaid total; two such installments of 2000 and 3000 give 5000.
            if (StringUtility.isEmpty(command.getPaymentyStatus())) {
                tvStatus.setText("Uncleared");
                totalUnpaidAmount += command.getInstallmentAmount();
            } else {
                //set student payment setting true and is available online payment
                //set studUnpaidBtn visibility
                if (StringUtility.isNotEmpty(command.getPaymentyStatus()) && command.getPaymentyStatus().equalsIgnoreCase("Unpaid (EMI)")) {

                    //if online payment is on and user is student then visibility on
                    Boolean paymentSetting = instFormConfigDao
                            .getConfigBoolean("payment_gateway_status",
                                    "payment_gateway_setting", PrefHelper.get(context).getInstId());

                    // The button needs the institute's payment gateway status flag, a logged-in
                    // role of "Student" in any letter case, and no earlier row having claimed the
                    // button.
                    if (paymentSetting && PrefHelper.get(context).getRole().equalsIgnoreCase("Student") && payButtonflag) {
                        button.setVisibility(View.VISIBLE);
                        payButtonflag = false;
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (StringUtility.isNotEmpty(getResources().getString(R.string._eis_razorpay_key_id))) {
                                    // Passes this installment's id, so the payment applies to that
                                    // single installment.
                                    AppNavigator.openPaymentGateway(context, command.getInstallmentId(), null, null, null, null, null);
                                } else {
                                    customDialogWithMsg.showFailMessage("Payment not allowed. \nPlease update Application or contact to Institute.", false);
                                }

                            }
                        });

                    }

                    tvStatus.setText(command.getPaymentyStatus());
                    // Only "Unpaid (EMI)" statuses are coloured red; every non-empty status, this
                    // one included, is written to tvStatus by the next line after this block.
                    tvStatus.setTextColor(getResources().getColor(R.color.red));
                }
                tvStatus.setText(command.getPaymentyStatus());
            }

            tvMode.setText(command.getPaymentMode());

            // With empty details the parent line is hidden rather than left blank.
            if (StringUtility.isEmpty(command.getDetails())) {
                ((LinearLayout) tvDetail.getParent()).setVisibility(View.GONE);
            } else {
                tvDetail.setText(command.getDetails());
            }
            // A null tax amount shows an empty string, while a null percentage shows " 0 %"; a
            // value such as 18.0 is formatted and followed by " %".
            tvTaxAmount.setText(command.getTaxAmount() != null ? AmountFormatter.doubleFormatter(command.getTaxAmount()) : "");
            tvTaxPrcnt.setText(command.getTaxPercentage() != null ? AmountFormatter.doubleFormatter(command.getTaxPercentage()) + " %" : " 0 %");

            layoutPaymentDetail.addView(linearLayout);
        }

        //set total unpaid amount
        tvPDCUnpaid.setText(AmountFormatter.doubleFormatter(totalUnpaidAmount));
        //if totalUnpaidAmount < 1 then uncleard hide
        if(totalUnpaidAmount < 1 ){
            // The threshold is 1, not 0, so an uncleared total of 0.5 also hides the summary
            // block.
            layoutUnclearedPDC.setVisibility(View.GONE);
        }else {
            layoutUnclearedPDC.setVisibility(View.VISIBLE);

        }



    }

    /**
     * Appends the simple-mode Total row, using the same row layout as the course rows with a
     * highlight background.
     */
    private void setTotalFeesDetail(Double grossAmountTotal) {
        //get layout_fees_details
        LinearLayout linearLayout;

        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_fees_details_without_course_wise_emi,
                null, false);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.course_name_highlighter));
        TextView tvCourseFees = (TextView) linearLayout.findViewById(R.id.tvCourseFees);
        TextView tvCuorseName = (TextView) linearLayout.findViewById(R.id.tvCourseName);

        tvCuorseName.setText("Total");
        tvCourseFees.setText(AmountFormatter.doubleFormatter(grossAmountTotal));

        layoutFeesDetails.addView(linearLayout);
    }

    /**
     * Appends the Discount row with its own background colour; its amount is the report-level
     * discount, not a sum over courses.
     */
    private void setTotalFeesDiscount(RestFeesScheduleReportDTO reportDTO) {
        //get layout_fees_details
        LinearLayout linearLayout;

        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_fees_details_without_course_wise_emi,
                null, false);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.backgroundQuit));
        TextView tvCourseFees = (TextView) linearLayout.findViewById(R.id.tvCourseFees);
        TextView tvCuorseName = (TextView) linearLayout.findViewById(R.id.tvCourseName);

        tvCuorseName.setText("Discount");
        tvCourseFees.setText(AmountFormatter.doubleFormatter(reportDTO.getDiscount()));

        layoutFeesDetails.addView(linearLayout);
    }

    /**
     * Appends the Committed row, taken from the student's committed fee.
     */
    private void setTotalFeesCommitted(RestFeesScheduleReportDTO reportDTO) {
        //get layout_fees_details
        LinearLayout linearLayout;

        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_fees_details_without_course_wise_emi,
                null, false);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.lacture_highlighter));
        TextView tvCourseFees = (TextView) linearLayout.findViewById(R.id.tvCourseFees);
        TextView tvCuorseName = (TextView) linearLayout.findViewById(R.id.tvCourseName);

        tvCuorseName.setText("Committed");
        // Built by string concatenation, so this value appears in the Double's default text form
        // rather than through AmountFormatter like the other amounts.
        tvCourseFees.setText("" + reportDTO.getStudent().getCommittedFee());

        layoutFeesDetails.addView(linearLayout);
    }

    //course wise emi setting... if CoursewiseEMI setting true... then course subscription visible
    // otherwise fees details visible... if  CoursewiseEMI setting false
    private void courseWiseEMISettingSetup(RestFeesScheduleReportDTO reportDTO) {

        // A null flag counts as false; in course-wise mode the total-paid title and value are
        // hidden, since paid amounts appear in the per-course and total rows instead.
        if (reportDTO.getConfigcourse_wise_emi() != null && reportDTO.getConfigcourse_wise_emi()) {
            layoutCourseSubscription.setVisibility(View.VISIBLE);
            layoutFeesDetails.setVisibility(View.GONE);
            layoutFeesDetailsTitle.setVisibility(View.GONE);
            tvPDCTitleTotalPaid.setVisibility(View.GONE);
            tvPDCPaid.setVisibility(View.GONE);
        } else {
            layoutCourseSubscription.setVisibility(View.GONE);
            layoutFeesDetails.setVisibility(View.VISIBLE);
            layoutFeesDetailsTitle.setVisibility(View.VISIBLE);
            tvPDCTitleTotalPaid.setVisibility(View.VISIBLE);
            tvPDCPaid.setVisibility(View.VISIBLE);
        }
    }


    /*
     Get FeesSchedule Data Async Task
      */
    class GetFeesScheduleAsyncTask extends AsyncTask<GetFeesScheduleParam, Void, String> {

        /**
         * Starts the swipe spinner on the main thread before the request, covering both loads
         * started from onResume and from a swipe.
         */
        @Override
        protected void onPreExecute() {
            refreshLayoutFeesSchedule.setRefreshing(true);
        }

        @Override
        protected String doInBackground(GetFeesScheduleParam... params) {
            // Only the first parameter is read; the activity always passes just feesScheduleParam.
            GetFeesScheduleParam requestParam = params[0];

            // Only non-null fields are added, under the keys "studentId", "userId", "enquiryId",
            // "instCode" and "instituteId".
            Map<String, Object> postParams = new HashMap<>(0);
            if (requestParam.getStudentId() != null)
                postParams.put("studentId", requestParam.getStudentId());

            if (userId != null)
                postParams.put("userId", userId);
            if (requestParam.getEnquiryId() != null)
                postParams.put("enquiryId", requestParam.getEnquiryId());
            if (requestParam.getInstCode() != null)
                postParams.put("instCode", requestParam.getInstCode());
            if (requestParam.getInstituteId() != null)
                postParams.put("instituteId", requestParam.getInstituteId());

            // When no field is set the request goes out with a null parameter map instead of an
            // empty one; the URL and token are the same in both branches.
            if (postParams.size() > 0) {
                // The URL is the role-specific REST base followed by "/viewScheduleReport", sent
                // as a POST with the stored access token.
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/viewScheduleReport",
                        "post", postParams, PrefHelper.get(context).getAccessToken());

            } else {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/viewScheduleReport",
                        "post", null, PrefHelper.get(context).getAccessToken());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The result is handled before the spinner stops and the dialog closes; on failure the
            // handler has already called finish, yet these two cleanup lines still run.
            getFeesScheduleSuccessHandler(s);
            refreshLayoutFeesSchedule.setRefreshing(false);
            customDialogWithMsg.dismiss();
        }
    }


}
