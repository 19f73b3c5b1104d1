/*
 * Opens the app's screens. Almost every static method builds an explicit Intent for one activity,
 * attaches extras under string keys that the target screen reads back, and starts it from the
 * given Context. A few methods choose the target from institute configuration read through
 * InstFormConfigDao, from a flag in a DTO, or from a test type. Methods that call
 * startActivityForResult cast the Context to Activity, so their callers must pass one. The
 * instance methods run AsyncTasks that call a REST endpoint with the stored access token and show
 * progress and errors through the navigator's dialog. On success those tasks parse the JSON reply
 * and then open the share chooser, the generic list or the registration form.
 */
package net.selsavan.eisdigital.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.selsavan.Lead.LeadDetailDTO;
import com.selsavan.Lead.dto.LeadFollowupDto;
import com.selsavan.assignment.dto.OfflineAssignmentAnswerDto;
import com.selsavan.assignment.dto.OfflineAssignmentDto;
import com.selsavan.attendance.command.LectureDetailCommand;
import com.selsavan.attendance.command.RemoveFromLectureDto;
import com.selsavan.attendance.dto.AttSummarySearchCriteria;
import com.selsavan.attendance.dto.LectureAttendanceDataAndSettingDto;
import com.selsavan.generic.GenericFormConfig;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.payment.dto.InvoicePaymentStatusResponse;
import com.selsavan.report.SMSSendRequest;
import com.selsavan.stud.command.EnquirySearchCriteria;
import com.selsavan.stud.command.PaymentCommand;
import com.selsavan.stud.command.RestStudentRegistrationCommand;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.dto.FollowupDto;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.StudentRegResponseCommand;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.selsavan.stud.hib.Batch;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.InboxAttendanceActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.accounts.AddExpenseActivity;
import net.selsavan.eisdigital.accounts.ExpenseFullviewActivity;
import net.selsavan.eisdigital.accounts.ExpenseListActivity;
import net.selsavan.eisdigital.accounts.PDCListActivity;
import net.selsavan.eisdigital.assignment.act.AssignmentAnswersActivity;
import net.selsavan.eisdigital.assignment.act.AssignmentListActivity;
import net.selsavan.eisdigital.assignment.act.AssignmentSubmittedStudActivity;
import net.selsavan.eisdigital.assignment.act.ReevaluationRequestFormActivity;
import net.selsavan.eisdigital.assignment.act.marksentry.AssignmentMarksEntryActivity;
import net.selsavan.eisdigital.att.batch.AddBatchAttendanceActivity;
import net.selsavan.eisdigital.att.lecture.AddLectureAttendanceActivity;
import net.selsavan.eisdigital.att.lecture.AddLectureAttendanceTabbedActivity;
import net.selsavan.eisdigital.att.lecture.AddLectureDetailActivity;
import net.selsavan.eisdigital.att.lecture.SelectTopicExpandableListViewActivity;
import net.selsavan.eisdigital.att.report.AttAbsentLeaveSummaryActivity;
import net.selsavan.eisdigital.att.report.AttPresentSummaryActivity;
import net.selsavan.eisdigital.att.report.AttSummaryActivity;
import net.selsavan.eisdigital.att.report.AttSummaryReportActivity;
import net.selsavan.eisdigital.att.schedule.BatchScheduleFormActivity;
import net.selsavan.eisdigital.att.schedule.OneDayScheduleActivity;
import net.selsavan.eisdigital.att.schedule.ScheduleCalenderView;
import net.selsavan.eisdigital.base.act.ChangePasswordActivity;
import net.selsavan.eisdigital.base.act.ContactUsActivity;
import net.selsavan.eisdigital.base.act.EISLauncherActivity;
import net.selsavan.eisdigital.base.act.ForgotPasswordActivity;
import net.selsavan.eisdigital.base.act.ForgotPasswordOTPActivity;
import net.selsavan.eisdigital.base.act.InboxActivity;
import net.selsavan.eisdigital.base.act.LoginActivity;
import net.selsavan.eisdigital.base.act.MasterSyncOptionsActivity;
import net.selsavan.eisdigital.base.act.ProfileUpdateActivity;
import net.selsavan.eisdigital.base.act.SearchUserForUpdateProfileActivity;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.MultiBatchSearchAndSelectActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.db.AndroidDatabaseManager;
import net.selsavan.eisdigital.enquiry.EnquiryListActivity;
import net.selsavan.eisdigital.enquiry.act.AddEnqFollowupActivity;
import net.selsavan.eisdigital.enquiry.act.AddEnquiryActivity;
import net.selsavan.eisdigital.enquiry.act.AddEnquiryDetailedActivity;
import net.selsavan.eisdigital.enquiry.act.EnqFollowupListActivity;
import net.selsavan.eisdigital.enquiry.act.EnquiryThankYouActivity;
import net.selsavan.eisdigital.enquiry.act.TodaysEnqFollowupListActivity;
import net.selsavan.eisdigital.enquiry.act.TodaysEnquiryListActivity;
import net.selsavan.eisdigital.enquiry.act.VisitorEntryActivity;
import net.selsavan.eisdigital.enquiry.act.VisitorListActivity;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.generic.act.GenericListActivity;
import net.selsavan.eisdigital.hrm.DepartmentListActivity;
import net.selsavan.eisdigital.hrm.EmployeeFullviewActivity;
import net.selsavan.eisdigital.lead.act.AddLeadActivity;
import net.selsavan.eisdigital.lead.act.AddLeadFollowupActivity;
import net.selsavan.eisdigital.lead.act.LeadDetailActivity;
import net.selsavan.eisdigital.lead.act.LeadFollowupListActivity;
import net.selsavan.eisdigital.lead.act.LeadListActivity;
import net.selsavan.eisdigital.lead.act.TodaysLeadFollowupListActivity;
import net.selsavan.eisdigital.lead.act.TodaysLeadListActivity;
import net.selsavan.eisdigital.library.act.LibraryActivity;
import net.selsavan.eisdigital.library.act.LibraryItemsAvailabilityActivity;
import net.selsavan.eisdigital.library.act.StoreActivity;
import net.selsavan.eisdigital.livestream.AddLiveStreamActivity;
import net.selsavan.eisdigital.livestream.BODoubtListActivity;
import net.selsavan.eisdigital.livestream.LiveStreamingListActivity;
import net.selsavan.eisdigital.livestream.relay.RtmpRelayMainActivity;
import net.selsavan.eisdigital.lms.act.PdfViewerActivity;
import net.selsavan.eisdigital.payment.coursewise.CourseWisePaymentActivity;
import net.selsavan.eisdigital.payment.gateway.InvoicePaymentStatusActivity;
import net.selsavan.eisdigital.payment.gateway.PaytmImplActivity;
import net.selsavan.eisdigital.payment.gateway.RazorpayImplActivity;
import net.selsavan.eisdigital.payment.simple.PaymentActivity;
import net.selsavan.eisdigital.report.logs.MessageLogActivity;
import net.selsavan.eisdigital.report.logs.SMSDeliveryReportActivity;
import net.selsavan.eisdigital.report.todayssummaryreport.AllBranchBranchReportActivity;
import net.selsavan.eisdigital.report.todayssummaryreport.DailyBusinessReport;
import net.selsavan.eisdigital.report.todayssummaryreport.EmployeeReviewReport;
import net.selsavan.eisdigital.report.todayssummaryreport.InstituteMultipBranchActivity;
import net.selsavan.eisdigital.report.todayssummaryreport.MBFollowupCount;
import net.selsavan.eisdigital.report.todayssummaryreport.MBSummaryLastMonth;
import net.selsavan.eisdigital.report.todayssummaryreport.MBSummaryLastSevDays;
import net.selsavan.eisdigital.report.todayssummaryreport.MBSummaryTodays;
import net.selsavan.eisdigital.report.todayssummaryreport.StudentBatchSchedule;
import net.selsavan.eisdigital.report.todayssummaryreport.TodayIncome;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysEnqueryAndRegistrationByCourse;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysExpenses;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysIncomeBySource;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysRegisteredStudent;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysScheduledBatches;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysTotalExpectedIncome;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysTotalExpensesHeadWise;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysTotalIncome;
import net.selsavan.eisdigital.report.todayssummaryreport.TodaysTotalProfitLoss;
import net.selsavan.eisdigital.report.todayssummaryreport.TomorrowsTotalExpectedIncome;
import net.selsavan.eisdigital.studentbo.StudentListActivity;
import net.selsavan.eisdigital.studentbo.StudentProfileViewActivity;
import net.selsavan.eisdigital.studentbo.TodaysStudentListActivity;
import net.selsavan.eisdigital.studentbo.bo.FeesScheduleActivity;
import net.selsavan.eisdigital.studentbo.bo.MoreDataFormActivity;
import net.selsavan.eisdigital.studentbo.bo.feedback.StudentFeedbackListActivity;
import net.selsavan.eisdigital.studentbo.bo.uploaddata.ShareUploadDataActivity;
import net.selsavan.eisdigital.studentbo.bo.uploaddata.StudentUploadedListActivity;
import net.selsavan.eisdigital.studentbo.bo.uploaddata.UploadDataActivity;
import net.selsavan.eisdigital.studentbo.notification.SendNotificationActivity;
import net.selsavan.eisdigital.studentbo.registration.DefineEMIActivity;
import net.selsavan.eisdigital.studentbo.registration.DefineEMIRWPActivity;
import net.selsavan.eisdigital.studentbo.registration.StudentMultiActionActivity;
import net.selsavan.eisdigital.studentbo.registration.StudentRegistrationActivity;
import net.selsavan.eisdigital.studentparent.act.AttendanceActivity;
import net.selsavan.eisdigital.studentparent.act.DownloadListActivity;
import net.selsavan.eisdigital.studentparent.act.LeaveForm;
import net.selsavan.eisdigital.studentparent.act.MyLeaves;
import net.selsavan.eisdigital.studentparent.act.NewsEventActivity;
import net.selsavan.eisdigital.studentparent.act.StudentDashboardActivity;
import net.selsavan.eisdigital.studentparent.act.feedback.AddFeedbackActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestListActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultListActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultViewActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.old.TestInstructionsActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.old.revision.TestRevisionActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.old.starttest.BeginTestActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.GeneralInstructionsActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.revision.SectionWiseRevisionActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest.BeginSectionWiseTestActivity;
import net.selsavan.eisdigital.studentparent.act.videolibrary.PlayVideoLibraryActivity;
import net.selsavan.eisdigital.studentparent.act.videolibrary.VideoLibListActivity;
import net.selsavan.eisdigital.studentparent.act.videolibrary.VideoLibNotConfigured;
import net.selsavan.eisdigital.studentparent.dto.StudSearchParamDto;
import net.selsavan.eisdigital.testimonial.TestimonialListActivity;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.RichTextAreaActivity;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Static methods use no instance state. Only the inner AsyncTask classes use the fields, so a
 * navigator needs an instance only for inviteShareAndEarn, genericList and the registration-form
 * methods.
 */
public class AppNavigator {

    /**
     * One dialog per navigator, shared by every task that navigator starts. Each task shows
     * loading on it in onPreExecute, then either dismisses it or turns it into a failure message
     * in onPostExecute.
     */
    CustomDialogWithMsg customDialogWithMsg;

    /**
     * Tag for the Log.e call in the share task's error handler.
     */
    final String LOG_TAG = "AppNavigator";

    /**
     * Leaves customDialogWithMsg null. It suits callers that use only the static methods, because
     * every inner task calls the dialog in onPreExecute.
     */
    public AppNavigator() {
    }

    /**
     * Binds the dialog to this context. The task-starting instance methods below depend on this
     * constructor having been used.
     */
    public AppNavigator(Context context) {
        customDialogWithMsg = new CustomDialogWithMsg(context,true);
    }

    /**
     * Formats the one date with DateUtility and uses the same string as both dateFrom and dateTo,
     * so the list is limited to that single day. The whole criteria object travels as one extra,
     * which the compiler only accepts if EnquirySearchCriteria is Serializable or Parcelable.
     */
    public static void enquiryList(Context context, Date date, Integer instituteId){
        Intent myIntent = new Intent(context, EnquiryListActivity.class);
        EnquirySearchCriteria searchDto = new EnquirySearchCriteria();
        String dateStr = DateUtility.dateToString(date);
        searchDto.setDateFrom(dateStr);
        searchDto.setDateTo(dateStr);
        searchDto.setInstituteId(instituteId);
        myIntent.putExtra("enquirySearchCriteria",searchDto);
        context.startActivity(myIntent);
    }

    /**
     * Sends only the isMyEnquiry flag and no search criteria, so EnquiryListActivity has to tell
     * this case apart from enquiryList by which extras are present.
     */
    public static void myEnquiryList(Context context){
        Intent myIntent = new Intent(context, EnquiryListActivity.class);
        myIntent.putExtra("isMyEnquiry",true);
        context.startActivity(myIntent);
    }



    /**
     * Chooses the gateway screen from the institute's gateway_name setting in the
     * payment_gateway_setting form. A case-insensitive match on "Paytm" opens PaytmImplActivity;
     * any other value opens RazorpayImplActivity. For example, "PAYTM" goes to Paytm, while
     * "Razorpay" or "" goes to Razorpay. Both branches send the same six extras and use
     * PAYMENT_REQ_CODE, so the caller's onActivityResult handles either gateway the same way.
     */
    public static void openPaymentGateway(Context context, Integer installmentId, Integer nextInstallmentId, Integer lmsLectureId,Integer courseSubscriptionId,String admissionUserId,String admissionStudentId){
        InstFormConfigDao ifcDao = new InstFormConfigDao(context);
        // The institute id comes from the logged-in preferences, not from the arguments, so the
        // gateway always follows the current user's institute.
        String gateway_name = ifcDao.getConfigString(ConfigPropName.gateway_name, ConfigFormName.payment_gateway_setting, PrefHelper.get(context).getInstId());

        // The string must be non-null here, because equalsIgnoreCase is called on the value
        // returned by getConfigString.
        if(gateway_name.equalsIgnoreCase("Paytm")){
            Intent myIntent = new Intent(context, PaytmImplActivity.class);
            myIntent.putExtra("installmentId", installmentId);
            myIntent.putExtra("nextInstallmentId", nextInstallmentId);
            myIntent.putExtra("lmsLectureId", lmsLectureId);
            myIntent.putExtra("courseSubscriptionId", courseSubscriptionId);
            myIntent.putExtra("admissionStudentId", admissionStudentId);
            myIntent.putExtra("admissionUserId", admissionUserId);
            ((Activity) context).startActivityForResult(myIntent,RequestCode.PAYMENT_REQ_CODE);
        }else {
            Intent myIntent = new Intent(context, RazorpayImplActivity.class);
            myIntent.putExtra("installmentId", installmentId);
            myIntent.putExtra("nextInstallmentId", nextInstallmentId);
            myIntent.putExtra("lmsLectureId", lmsLectureId);
            myIntent.putExtra("courseSubscriptionId", courseSubscriptionId);
            myIntent.putExtra("admissionStudentId", admissionStudentId);
            myIntent.putExtra("admissionUserId", admissionUserId);
            ((Activity) context).startActivityForResult(myIntent,RequestCode.PAYMENT_REQ_CODE);
        }
    }

    /**
     * This uses request code PAYMENT_REQ_CODE, the same as openPaymentGateway, so the caller's onActivityResult
     * cannot tell the two apart by code alone.
     */
    public static void openInvoicePaymentStatus(Context context, InvoicePaymentStatusResponse respDto){
        Intent myIntent = new Intent(context, InvoicePaymentStatusActivity.class);
        // The whole response DTO is handed over so the status screen can render it without another
        // request.
        myIntent.putExtra("respDto", respDto);
        ((Activity) context).startActivityForResult(myIntent,RequestCode.PAYMENT_REQ_CODE);
    }

    /**
     * Opens an empty batch schedule form; no extras are sent.
     */
    public static void openAddBatchSchedule(Context context){
        Intent myIntent = new Intent(context, BatchScheduleFormActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * The id travels under the key "enquiryId". The same key is used by stud.attSummarisedByBatch,
     * which puts a student id there.
     */
    public static void openAttSummary(Context context, Long enquiryId){
        Intent myIntent = new Intent(context, AttSummaryActivity.class);
        myIntent.putExtra("enquiryId",enquiryId);
        context.startActivity(myIntent);
    }

    /**
     * isWSreport is a primitive boolean, so it is always present in the extras, unlike the
     * nullable Integer extras elsewhere.
     */
    public static void openAttSummaryReport(Context context, boolean isWSreport, AttSummarySearchCriteria attSummarySearchCriteria){
        Intent myIntent = new Intent(context, AttSummaryReportActivity.class);
        myIntent.putExtra("attSummarySearchCriteria",attSummarySearchCriteria);
        myIntent.putExtra("isWSreport",isWSreport);
        context.startActivity(myIntent);
    }

    /**
     * The counts go under the generic keys "count" and "totalClasses". openAttAbsentLeaveSummary
     * reuses these keys, so each summary screen reads its own kind of count from the same names.
     */
    public static void openAttPresentSummary(Context context, Integer presentCount, Integer lectureCount, AttSummarySearchCriteria attSummarySearchCriteria){
        Intent myIntent = new Intent(context, AttPresentSummaryActivity.class);
        myIntent.putExtra("attSummarySearchCriteria",attSummarySearchCriteria);
        myIntent.putExtra("count",presentCount);
        myIntent.putExtra("totalClasses",lectureCount);
        context.startActivity(myIntent);
    }

    /**
     * attType tells AttAbsentLeaveSummaryActivity which kind of count "count" holds, since this
     * one method serves both the absent and leave summaries.
     */
    public static void openAttAbsentLeaveSummary(Context context, String attType, Integer absentCount, Integer totalClasses, AttSummarySearchCriteria attSummarySearchCriteria){
        Intent myIntent = new Intent(context, AttAbsentLeaveSummaryActivity.class);

        myIntent.putExtra("attType",attType);
        myIntent.putExtra("count",absentCount);
        myIntent.putExtra("totalClasses",totalClasses);
        myIntent.putExtra("attSummarySearchCriteria",attSummarySearchCriteria);
        context.startActivity(myIntent);
    }

    /**
     * An Integer argument matches the putExtra(String, Serializable) overload, not the int one, so
     * a null batchId or empShiftId is stored as a null extra rather than unboxed.
     */
    public static void openScheduleCalendar(Context context, Integer batchId, Integer empShiftId){
        Intent myIntent = new Intent(context, ScheduleCalenderView.class);
        myIntent.putExtra("batchId",batchId);
        myIntent.putExtra("empShiftId",empShiftId);
        context.startActivity(myIntent);
    }

    /**
     * The date travels as a String, not a Date, so the caller must already have formatted it in
     * the form OneDayScheduleActivity parses. The marked ids are likewise passed as one string.
     */
    public static void oneDaySchedule(Context context, Integer batchId, Integer empShiftId, String date, Integer attendanceBatchId, String markedBatchLecScheDailyIds ){
        Intent myIntent = new Intent(context, OneDayScheduleActivity.class);
        myIntent.putExtra("batchId",batchId);
        myIntent.putExtra("empShiftId",empShiftId);
        myIntent.putExtra("date",date);
        myIntent.putExtra("attendanceBatchId",attendanceBatchId);
        myIntent.putExtra("markedBatchLecScheDailyIds",markedBatchLecScheDailyIds);
        context.startActivity(myIntent);
    }

    /**
     * The Date is sent as a Serializable extra; the institute id lets the screen scope the list.
     */
    public static void todaysEnquiries(Context context, Date currentDate, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysEnquiryListActivity.class);
        myIntent.putExtra("currentDate",currentDate);
        myIntent.putExtra("instituteId",instituteId);
        context.startActivity(myIntent);
    }

    /**
     * Opens the developer launcher; nextFromSplash uses it when the debug flag is on.
     */
    public static void eisLauncherActivity(Context context){
        Intent myIntent = new Intent(context, EISLauncherActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * when _eis_debug_status is not 'false', the launcher activity opens instead of the login flow
     */
    public static void nextFromSplash(Context context){
        // The comparison ignores case, so "FALSE" also takes the login path. Once either screen is
        // started, the splash activity is finished, which keeps it out of the back stack. That
        // finish call casts the context, so it must be an Activity.
        if(context.getResources().getString(R.string._eis_debug_status).equalsIgnoreCase("false")){
            checkBrandingOpenLoginForm(context);
        }else{
            AppNavigator.eisLauncherActivity(context);
        }
        (( Activity ) context).finish();
    }

    /**
     * A user who is already logged in, or an app without branding, goes straight to login, with
     * isAcceptedTermsAndCondition set to true and all switch values null. Otherwise the
     * terms-and-conditions screen comes first.
     */
    public static void checkBrandingOpenLoginForm(Context context){
        if(PrefHelper.isNotBranding(context) || PrefHelper.isUserLoggedIn(context)){
            AppNavigator.login(context, true,null,null,null,null);
        }else {
            AppNavigatorLib.termsAndConditionsEIS(context, false,false, false);
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing LoginActivity in the task. NEW_TASK lets
     * this start from a context that is not an Activity. The four switch arguments are all null on
     * the calls in this document; they are passed through unchanged.
     */
    public static void login(Context context, Boolean isAcceptedTermsAndCondition,Boolean isAdmissionSwitch, String switchIcode,String switchLoginId,String switchPassword){
        Intent myIntent = new Intent(context, LoginActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra("isAcceptedTermsAndCondition",isAcceptedTermsAndCondition);
        myIntent.putExtra("isAdmissionSwitch",isAdmissionSwitch);
        myIntent.putExtra("switchIcode",switchIcode);
        myIntent.putExtra("switchLoginId",switchLoginId);
        myIntent.putExtra("switchPassword",switchPassword);

        context.startActivity(myIntent);
    }

    /**
     * Opens the contact screen with no extras.
     */
    public static void contactUs(Context context){
        Intent myIntent = new Intent(context, ContactUsActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * isLead lets the shared thank-you screen word its message for either a saved enquiry or a
     * saved lead. savedEnquiryId carries the new record's id in both cases.
     */
    public static void thankYou(Context context, Long savedEnquiryId, String currEnquiryName,Boolean isLead){
        Intent myIntent = new Intent(context, EnquiryThankYouActivity.class);
        myIntent.putExtra("savedEnquiryId",savedEnquiryId);
        myIntent.putExtra("currEnquiryName",currEnquiryName);
        myIntent.putExtra("isLead",isLead);
        context.startActivity(myIntent);
    }


    /**
     * Only an explicit true for show_detailed_enquiry_form selects the detailed form; a null or
     * false setting selects the simple AddEnquiryActivity. The enquiry extra is added only when
     * one is given, so a new enquiry reaches the form with no "enquiry" extra at all.
     */
    public static void enquiryForm(Context context, EnquiryDetailDTO enquiry){
        InstFormConfigDao ifcDao = new InstFormConfigDao(context);
        Boolean show_detailed_enquiry_form = ifcDao.getConfigBoolean(ConfigPropName.show_detailed_enquiry_form, ConfigFormName.enq_std_form, PrefHelper.get(context).getInstId());

        Intent myIntent = null;
        if(show_detailed_enquiry_form == null || show_detailed_enquiry_form == false){
            myIntent = new Intent(context, AddEnquiryActivity.class);
        }else{
            myIntent = new Intent(context, AddEnquiryDetailedActivity.class);
        }
        if(enquiry != null){
            myIntent.putExtra("enquiry", enquiry);
        }

        context.startActivity(myIntent);
    }

    /**
     * Always opens AddLeadActivity, unlike enquiryForm, which checks a config setting. A lead is
     * an EnquiryDetailDTO and is attached only when non-null, so an absent extra means a blank
     * form.
     */
    public static void leadForm(Context context, EnquiryDetailDTO lead){
        Intent myIntent = new Intent(context, AddLeadActivity.class);

        if(lead != null){
            myIntent.putExtra("lead", lead);
        }
        context.startActivity(myIntent);
    }

    /**
     * Opens the screen for choosing which master data to sync.
     */
    public static void syncMaster(Context context){
        Intent myIntent = new Intent(context, MasterSyncOptionsActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * The first step of password recovery. forgotPasswordOTP follows it with the data gathered
     * there.
     */
    public static void forgotPassword(Context context){
        Intent myIntent = new Intent(context, ForgotPasswordActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * HashMap is Serializable, so the whole map is passed as one extra; its values must themselves
     * be serializable for the Intent to be delivered.
     */
    public static void forgotPasswordOTP(Context context, HashMap<String,Object> mapData){
        Intent myIntent = new Intent(context, ForgotPasswordOTPActivity.class);
        myIntent.putExtra("mapData",mapData);
        context.startActivity(myIntent);
    }

    /**
     * forRole is passed as given and limits which kind of user the search shows.
     */
    public static void searchUserForUpdateProfile(Context context, String forRole){
        Intent myIntent = new Intent(context, SearchUserForUpdateProfileActivity.class);
        myIntent.putExtra("forRole",forRole);
        context.startActivity(myIntent);
    }

    /**
     * Both schedule methods open the same screen and differ only in the endpoint path it is told
     * to load. This one gives the all-schedules back-office path.
     */
    public static void todayAllScheduledBatch(Context context){
        Intent myIntent = new Intent(context, TodaysScheduledBatches.class);
        myIntent.putExtra("urlToGetSchedules","/getAllSchedulesBO");
        context.startActivity(myIntent);
    }

    /**
     * Same screen as todayAllScheduledBatch, but with the path for the current user's own
     * schedules.
     */
    public static void todayMyScheduledBatch(Context context){
        Intent myIntent = new Intent(context, TodaysScheduledBatches.class);
        myIntent.putExtra("urlToGetSchedules","/getMySchedules");
        context.startActivity(myIntent);
    }

    /**
     * Opens the student's batch schedule report with no extras.
     */
    public static void studBatchSchedule(Context context){
        Intent myIntent = new Intent(context, StudentBatchSchedule.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the employee review report with no extras.
     */
    public static void employeeReviewReport(Context context){
        Intent myIntent = new Intent(context, EmployeeReviewReport.class);
        context.startActivity(myIntent);
    }

    /**
     * StudentProfileViewActivity reads the "instituteId" and "instCode" extras.
     */
    public static void studentProfileView(Context context, Long enquiryNo, Integer instituteId, String instCode){
        Intent myIntent = new Intent(context, StudentProfileViewActivity.class);
        myIntent.putExtra("enquiryNo",enquiryNo);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("instCode",instCode);
        context.startActivity(myIntent);
    }

    /**
     * The same extras as the overload above, with profileBasicDetails added as well.
     */
    public static void studentProfileView(Context context, Long enquiryNo, Integer instituteId, String instCode, StudentProfileBasicDetails profileBasicDetails){
        Intent myIntent = new Intent(context, StudentProfileViewActivity.class);
        myIntent.putExtra("enquiryNo",enquiryNo);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("instCode",instCode);
        myIntent.putExtra("profileBasicDetails",profileBasicDetails);
        context.startActivity(myIntent);
    }

    /**
     * userId is turned into a String by concatenation, so 42 becomes "42" and a null id becomes
     * the text "null". The user name goes under "name" and the previous image string under
     * "imagePath".
     */
    public static void profileUpdate(Context context, String role, Integer userId, String userName,String prevProfileImgStr){
        Intent myIntent = new Intent(context, ProfileUpdateActivity.class);
        myIntent.putExtra("role",role);
        myIntent.putExtra("userId",userId+"");
        myIntent.putExtra("name",userName);
        myIntent.putExtra("imagePath",prevProfileImgStr);
        context.startActivity(myIntent);
    }

    /**
     * The live stream DTO goes under the short key "dto", which the relay screen must read.
     */
    public static void rtmpRelayMainAct(Context context, LiveStreamingDto liveStreamingDto){
        Intent myIntent = new Intent(context, RtmpRelayMainActivity.class);
        myIntent.putExtra("dto",liveStreamingDto);
        context.startActivity(myIntent);
    }

    /**
     * Opens the leave application form.
     */
    public static void leave(Context context){
        Intent myIntent = new Intent(context, LeaveForm.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the current user's leave list.
     */
    public static void myLeaves(Context context){
        Intent myIntent = new Intent(context, MyLeaves.class);
        context.startActivity(myIntent);
    }

    /**
     * Returns false after starting the login screen, so a caller should stop its own work when it
     * gets false. When a user is logged in it returns true and does nothing else.
     */
    public static Boolean checkLogin(Context context){
        if(!PrefHelper.isUserLoggedIn(context)){
            AppNavigator.login(context, true,null,null,null,null);
            return false;
        }
        return true;
    }

    /***************** institute report related*****************/
    public static void multiBranchReportOptions(Context context, ArrayList<InstituteBranchDto> instituteBranchDtoArrayList){
        Intent myIntent = new Intent(context, InstituteMultipBranchActivity.class);
        myIntent.putExtra("instituteBranchDtos", instituteBranchDtoArrayList);
        context.startActivity(myIntent);
    }

    /**
     * Opens the all-branch report with no extras.
     */
    public static void allBranchReport(Context context){
        Intent myIntent = new Intent(context, AllBranchBranchReportActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * This report reads the code under "instCode". todaysTotalExpectedIncome and todaysIncome use
     * "instituteCode" instead, so the key has to match each screen.
     */
    public static void dailyBusinessReport(Context context, Integer instituteId, String instCode){
        Intent myIntent = new Intent(context, DailyBusinessReport.class);
        myIntent.putExtra("instituteId", instituteId);
        myIntent.putExtra("instCode", instCode);
        context.startActivity(myIntent);
    }

    /**
     * Every "todays" report below receives only the institute id, so each target screen computes
     * or fetches today's figures for that institute itself.
     */
    public static void todaysEnqAndRegByCourse(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysEnqueryAndRegistrationByCourse.class);
        myIntent.putExtra("instituteId", instituteId);
        context.startActivity(myIntent);
    }

    /**
     * Income by source for one institute; only instituteId is sent.
     */
    public static void todaysIncomeBySource(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysIncomeBySource.class);
        myIntent.putExtra("instituteId", instituteId);
        context.startActivity(myIntent);
    }

    /**
     * Total income for one institute; only instituteId is sent.
     */
    public static void todaysTotalIncome(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysTotalIncome.class);
        myIntent.putExtra("instituteId", instituteId);
        context.startActivity(myIntent);
    }

    /**
     * One of the two reports that also needs the institute code, sent under "instituteCode".
     */
    public static void todaysTotalExpectedIncome(Context context, Integer instituteId, String instituteCode){
        Intent myIntent = new Intent(context, TodaysTotalExpectedIncome.class);
        myIntent.putExtra("instituteId", instituteId);
        myIntent.putExtra("instituteCode", instituteCode);
        context.startActivity(myIntent);
    }

    /**
     * Same shape as todaysTotalExpectedIncome but without the institute code.
     */
    public static void tomorrowsTotalExpectedIncome(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, TomorrowsTotalExpectedIncome.class);
        myIntent.putExtra("instituteId", instituteId);
        context.startActivity(myIntent);
    }


    /**
     * Expenses grouped by head for one institute.
     */
    public static void todaysTotalExpenseHeadWise(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysTotalExpensesHeadWise.class);
        myIntent.putExtra("instituteId", instituteId);
        context.startActivity(myIntent);
    }

    /**
     * Profit or loss for one institute; only instituteId is sent.
     */
    public static void todaysTotalProfitLoss(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysTotalProfitLoss.class);
        myIntent.putExtra("instituteId", instituteId);
        context.startActivity(myIntent);
    }

    /**
     * Students registered today for one institute.
     */
    public static void todaysRegisteredStudent(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysRegisteredStudent.class);
        myIntent.putExtra("instituteId", instituteId);
        context.startActivity(myIntent);
    }

    /**
     * The three summary methods share the keys instituteId and isMultiBranchReport and differ only
     * in the period their target screen covers. The primitive boolean flag is always present.
     */
    public static void todaysSummary(Context context, Integer instituteId, boolean isMultiBranchReport){
        Intent myIntent = new Intent(context, MBSummaryTodays.class);
        myIntent.putExtra("instituteId", instituteId);
        myIntent.putExtra("isMultiBranchReport",isMultiBranchReport);
        context.startActivity(myIntent);
    }

    /**
     * Seven-day variant of todaysSummary, with the same two extras.
     */
    public static void summaryLastSevDays(Context context, Integer instituteId, boolean isMultiBranchReport){
        Intent myIntent = new Intent(context, MBSummaryLastSevDays.class);
        myIntent.putExtra("instituteId", instituteId);
        myIntent.putExtra("isMultiBranchReport",isMultiBranchReport);
        context.startActivity(myIntent);
    }

    /**
     * Last-month variant of todaysSummary, with the same two extras.
     */
    public static void summaryLastMonth(Context context, Integer instituteId, boolean isMultiBranchReport){
        Intent myIntent = new Intent(context, MBSummaryLastMonth.class);
        myIntent.putExtra("instituteId", instituteId);
        myIntent.putExtra("isMultiBranchReport",isMultiBranchReport);
        context.startActivity(myIntent);
    }

    /**
     * Opens the multi-branch follow-up count with no extras.
     */
    public static void mbFollowupCount(Context context){
        Intent myIntent = new Intent(context, MBFollowupCount.class);
        context.startActivity(myIntent);
    }

    /**
     * Today's expense list for one institute.
     */
    public static void todaysExpenses(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysExpenses.class);
        myIntent.putExtra("instituteId", instituteId);
        context.startActivity(myIntent);
    }

    /**
     * Sends the code under "instituteCode", like todaysTotalExpectedIncome.
     */
    public static void todaysIncome(Context context, Integer instituteId, String instituteCode){
        Intent myIntent = new Intent(context, TodayIncome.class);
        myIntent.putExtra("instituteId", instituteId);
        myIntent.putExtra("instituteCode", instituteCode);
        context.startActivity(myIntent);
    }

    /**
     * Opens the general inbox.
     */
    public static void inbox(Context context){
        Intent myIntent = new Intent(context, InboxActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the attendance inbox, a separate screen from the general inbox.
     */
    public static void inboxAttendance(Context context){
        Intent myIntent = new Intent(context, InboxAttendanceActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the change-password screen with no extras.
     */
    public static void openChangePwdActivity(Context context){
        Intent myIntent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Asks which database to browse: the positive button opens the Xabber database manager and the
     * negative button opens the app's own. AlertDialog buttons exist only once the dialog is
     * shown, so their text colour is set in the OnShowListener rather than right after create().
     */
    public static void dbManagerSampleActivity(final Context context){
        final AlertDialog cDialog = new AlertDialog.Builder(context)
                .setTitle("Choose")
                .setMessage("Select Database")
                .setPositiveButton("Xabber DB", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppNavigator.dbManagerSampleActivityXabber(context);
                    }
                })
                .setNegativeButton("EIS DB", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppNavigator.dbManagerSampleActivityEIS(context);
                    }
                })
                .create();
        cDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns null before the dialog is shown, so this call only works
                // inside onShow.
                cDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.blue_matte));
                cDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.blue_matte));
            }
        });
        cDialog.show();
    }

    /**
     * Opens the app's own database manager.
     */
    public static void dbManagerSampleActivityEIS(Context context){
        Intent myIntent = new Intent(context, AndroidDatabaseManager.class);
        context.startActivity(myIntent);
    }

    /**
     * Written with the fully qualified name because an imported class already has the simple name
     * AndroidDatabaseManager.
     */
    public static void dbManagerSampleActivityXabber(Context context){
        Intent myIntent = new Intent(context, com.xabber.android.utils.AndroidDatabaseManager.class);
        context.startActivity(myIntent);
    }

    /**
     * The Batch object goes under "batch" so the list can be filtered to that batch.
     */
    public static void videoLibrary(Context context, Batch batch){
        Intent myIntent = new Intent(context, VideoLibListActivity.class);
        myIntent.putExtra("batch", batch);
        context.startActivity(myIntent);
    }

    /**
     * Shown in place of the video library list when the library has not been set up.
     */
    public static void vidLibNotConf(Context context){
        Intent myIntent = new Intent(context, VideoLibNotConfigured.class);
        context.startActivity(myIntent);
    }

    /**
     * The batch ids arrive as one string, passed through unchanged.
     */
    public static void playVideoLib(Context context, Integer videoId, String batchIds){
        Intent myIntent = new Intent(context, PlayVideoLibraryActivity.class);
        myIntent.putExtra("videoId", videoId);
        myIntent.putExtra("batchIds", batchIds);
        context.startActivity(myIntent);
    }

    /**
     * Builds a search DTO with only the institute id set, so the student list starts with no other
     * filters. The institute code travels separately.
     */
    public static void studentList(Context context, Integer instituteId, String instCode){
        Intent myIntent = new Intent(context, StudentListActivity.class);
        StudSearchParamDto dto = new StudSearchParamDto();
        dto.setInstituteId(instituteId);
        myIntent.putExtra("studSearchParamDto", dto);
        myIntent.putExtra("instCode", instCode);
        context.startActivity(myIntent);
    }

    /**
     * When getSubjectsInBatch() is true the tabbed attendance screen opens; otherwise the
     * single-list one does. Both screens receive the same two extras under the same keys.
     */
    public static void openAddAttActivity(Context context, LectureAttendanceDataAndSettingDto lectureAttendanceDataAndSettingDto,RemoveFromLectureDto removeFromLectureDto ){
        Intent myIntent;
        if(lectureAttendanceDataAndSettingDto.getSubjectsInBatch()) {
            myIntent = new Intent(context, AddLectureAttendanceTabbedActivity.class);

        }else{
            myIntent = new Intent(context, AddLectureAttendanceActivity.class);
        }
        myIntent.putExtra("attendanceDataAndSettingDto",lectureAttendanceDataAndSettingDto);
        myIntent.putExtra("removeFromLectureDto",removeFromLectureDto);
        context.startActivity(myIntent);
    }

    /**
     * Lecture detail and topic selection receive the same pair of extras, so a lecture command can
     * move between these screens unchanged.
     */
    public static void openAddLectDetail(Context context, LectureDetailCommand lectureDetailCommand, RemoveFromLectureDto removeFromLectureDto ){
        Intent myIntent = new Intent(context, AddLectureDetailActivity.class);
        myIntent.putExtra("lectureDetailCommand",lectureDetailCommand);
        myIntent.putExtra("removeFromLectureDto",removeFromLectureDto);
        context.startActivity(myIntent);
    }

    /**
     * Same extras as openAddLectDetail; only the target screen differs.
     */
    public static void openAddTopicMultiSelect(Context context, LectureDetailCommand lectureDetailCommand, RemoveFromLectureDto removeFromLectureDto ){
        Intent myIntent = new Intent(context, SelectTopicExpandableListViewActivity.class);
        myIntent.putExtra("lectureDetailCommand",lectureDetailCommand);
        myIntent.putExtra("removeFromLectureDto",removeFromLectureDto);
        context.startActivity(myIntent);
    }

    /**
     * The upload command carries the state the upload screen works from.
     */
    public static void uploadDataActivity(Context context, StudentUploadCommand studentUploadCommand ){
        Intent myIntent = new Intent(context, UploadDataActivity.class);
        myIntent.putExtra("studentUploadCommand",studentUploadCommand);
        context.startActivity(myIntent);
    }

    /**
     * The cast to Serializable needs a serializable list implementation such as ArrayList; any
     * other list throws ClassCastException before the Intent is sent.
     */
    public static void openMultiBatchSelectActivity(Context context, List<Batch> batchList, StudentUploadCommand studentUploadCommand){
        Intent myIntent = new Intent(context, MultiBatchSearchAndSelectActivity.class);
        myIntent.putExtra("batchList", (Serializable) batchList);
        myIntent.putExtra("studentUploadCommand", studentUploadCommand);
        context.startActivity(myIntent);
    }

    /**
     * Opens the list of uploaded student data.
     */
    public static void openUploadedList(Context context){
        Intent myIntent = new Intent(context, StudentUploadedListActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens batch-level attendance entry, which is separate from the lecture attendance screens
     * above.
     */
    public static void openAddAttendanceActivity(Context context){
        Intent myIntent = new Intent(context, AddBatchAttendanceActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the SMS delivery report with no extras.
     */
    public static void openSMSDeliveryReportActivity(Context context){
        Intent myIntent = new Intent(context, SMSDeliveryReportActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * entityName is passed with the request so the log screen can show whose messages it lists.
     */
    public static void openMessageLogActivity(Context context,SMSSendRequest smsSendRequest, String entityName){
        Intent myIntent = new Intent(context, MessageLogActivity.class);
        myIntent.putExtra("smsSendRequest",smsSendRequest);
        myIntent.putExtra("entityName",entityName);
        context.startActivity(myIntent);
    }

    /**
     * The two follow-up list methods share EnqFollowupListActivity. The "my" variant adds
     * isMyFollowup=true; this one leaves the extra out.
     */
    public static void newFollowupList(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, EnqFollowupListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        context.startActivity(myIntent);
    }

    /**
     * Adds isMyFollowup=true to the same extras as newFollowupList.
     */
    public static void myNewFollowupList(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, EnqFollowupListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("isMyFollowup",true);
        context.startActivity(myIntent);
    }

    /**
     * Lead lists follow the same pattern, using isMyLead as the flag key.
     */
    public static void leadListActivity(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, LeadListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        context.startActivity(myIntent);
    }
    /**
     * Adds isMyLead=true to the same extras as leadListActivity.
     */
    public static void myLeadListActivity(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, LeadListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("isMyLead",true);
        context.startActivity(myIntent);
    }

    /**
     * Takes the context as the second parameter, unlike the other methods here.
     */
    public static void openLeadDetailActivity(LeadDetailDTO leadDetailDTO, Context context){
        Intent myIntent = new Intent(context, LeadDetailActivity.class);
        myIntent.putExtra("leadDetailDto",leadDetailDTO);
        context.startActivity(myIntent);
    }

    /**
     * The follow-up DTO goes under "followupDto", together with the institute it belongs to.
     */
    public static void addEnqFollowupActivity(Context context, FollowupDto followupDto, Integer instituteId){
        Intent myIntent = new Intent(context, AddEnqFollowupActivity.class);
        myIntent.putExtra("followupDto",followupDto);
        myIntent.putExtra("instituteId",instituteId);
        context.startActivity(myIntent);
    }

    /**
     * action is passed as a plain string for AddLeadFollowupActivity to act on.
     */
    public static void addLeadFollowupActivity(Context context, LeadFollowupDto leadFollowupDto, String action){
        Intent myIntent = new Intent(context, AddLeadFollowupActivity.class);
        myIntent.putExtra("leadFollowupDto",leadFollowupDto);
        myIntent.putExtra("action",action);
        context.startActivity(myIntent);
    }

    /**
     * Lead follow-up lists follow the same pattern, using isMyLeadFollowup as the flag key.
     */
    public static void leadFollowupListActivity(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, LeadFollowupListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        context.startActivity(myIntent);
    }

    /**
     * Adds isMyLeadFollowup=true to the same extras as leadFollowupListActivity.
     */
    public static void myLeadFollowupListActivity(Context context, Integer instituteId){
        Intent myIntent = new Intent(context, LeadFollowupListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("isMyLeadFollowup",true);
        context.startActivity(myIntent);
    }

    /**
     * Today's students: the date, institute and code are each passed separately.
     */
    public static void todaysStudents(Context context, Date currentDate, Integer instituteId, String instCode){
        Intent myIntent = new Intent(context, TodaysStudentListActivity.class);
        myIntent.putExtra("currentDate",currentDate);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("instCode",instCode);
        context.startActivity(myIntent);
    }

    /**
     * Today's enquiry follow-ups, keyed by date and institute.
     */
    public static void todaysFollowup(Context context, Date currentDate, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysEnqFollowupListActivity.class);
        myIntent.putExtra("currentDate",currentDate);
        myIntent.putExtra("instituteId",instituteId);
        context.startActivity(myIntent);
    }

    /**
     * openPaymentActivityBORegWPay also targets PaymentActivity and adds more extras, so
     * PaymentActivity tells the two cases apart by which extras are present.
     */
    public static void openPaymentActivityBO(Context context, StudentProfileBasicDetails profileBasicDetails, PaymentCommand paymentCommand){
        Intent myIntent = new Intent(context, PaymentActivity.class);
        myIntent.putExtra("profileBasicDetails",profileBasicDetails);
        myIntent.putExtra("paymentCommand",paymentCommand);
        context.startActivity(myIntent);
    }

    /**
     * setFlags replaces any flags already on the Intent with NEW_TASK alone. installmentsJson
     * carries the installments as a JSON string, and isGoForPayOTP is passed through for the
     * payment screen.
     */
    public static void openPaymentActivityBORegWPay(Context context, StudentProfileBasicDetails profileBasicDetails, PaymentCommand paymentCommand, RestStudentRegistrationCommand restStudentRegistrationCommand,String installmentsJson, Boolean isGoForPayOTP) {
        Intent myIntent = new Intent(context, PaymentActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra("profileBasicDetails", profileBasicDetails);
        myIntent.putExtra("paymentCommand", paymentCommand);
        myIntent.putExtra("restStudentRegistrationCommand", restStudentRegistrationCommand);
        myIntent.putExtra("installmentsJson", installmentsJson);
        myIntent.putExtra("isGoForPayOTP", isGoForPayOTP);
        context.startActivity(myIntent);
    }

    /**
     * Course-wise payment receives the same two extras as openPaymentActivityBO.
     */
    public static void openCourseWisePaymentActivity(Context context, StudentProfileBasicDetails profileBasicDetails, PaymentCommand paymentCommand){
        Intent myIntent = new Intent(context, CourseWisePaymentActivity.class);
        myIntent.putExtra("profileBasicDetails",profileBasicDetails);
        myIntent.putExtra("paymentCommand",paymentCommand);
        context.startActivity(myIntent);
    }

    /**
     * GetStudentRegFormCommand below calls this with isReAdmission true when basic profile details
     * were supplied, and false otherwise.
     */
    public static void studentRegForm(Context context,  RestStudentRegistrationCommand command,Boolean isReAdmission) {
        Intent myIntent = new Intent(context, StudentRegistrationActivity.class);
        myIntent.putExtra("command", command);
        myIntent.putExtra("isReAdmission", isReAdmission);
        context.startActivity(myIntent);
    }

    /**
     * Opens the extra-fields form for one student, identified by both the student id and the
     * enquiry id.
     */
    public static void dynamicFieldsForm(Context context, Integer studentId, Long enquiryId) {
        Intent myIntent = new Intent(context, MoreDataFormActivity.class);
        myIntent.putExtra("studentId", studentId);
        myIntent.putExtra("enquiryId", enquiryId);
        context.startActivity(myIntent);
    }

    /**
     * Passes the registration response and the follow-on options so the multi-action screen can
     * offer EMI, fee schedule and similar steps without another request.
     */
    public static void openStudentMultiActionActivity(Context context,StudentRegResponseCommand regResponseCommand, Boolean courseWiseEMI,String studName,GetFeesScheduleParam scheduleParam,StudentProfileBasicDetails spbd,Boolean isEMISelected) {
        Intent myIntent = new Intent(context, StudentMultiActionActivity.class);
        myIntent.putExtra("regResponseCommand", regResponseCommand);
        myIntent.putExtra("courseWiseEMI", courseWiseEMI);
        myIntent.putExtra("studName", studName);
        myIntent.putExtra("scheduleParam", scheduleParam);
        myIntent.putExtra("spbd", spbd);
        myIntent.putExtra("isEMISelected", isEMISelected);
        context.startActivity(myIntent);
    }


    /**
     * The list is cast to ArrayList so that it is sent as a Serializable extra; a caller passing
     * another List type gets a ClassCastException.
     */
    public static void defineEMIActivity(Context context, Long enquiryId,Integer courseSubscriptionId,String studentName, List<Integer> selectedCourseIds, StudentRegResponseCommand regResponseCommand, Boolean courseWiseEMI){
        Intent myIntent = new Intent(context, DefineEMIActivity.class);
        myIntent.putExtra("enquiryId",enquiryId);
        myIntent.putExtra("studentName",studentName);
        myIntent.putExtra("courseSubscriptionId",courseSubscriptionId);
        myIntent.putExtra("selectedCourseIds", (ArrayList<Integer>) selectedCourseIds);
        myIntent.putExtra("regResponseCommand", regResponseCommand);
        myIntent.putExtra("courseWiseEMI", courseWiseEMI);
        // On Android 9 and later, starting an activity from a context that is not an Activity
        // throws unless NEW_TASK is set. Adding the flag only on those versions leaves older
        // versions unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(myIntent);
    }

    /**
     * Variant of defineEMIActivity used before payment. It has no enquiry id or response command;
     * it takes committed fees, the brncmpgrpId and the registration command. It uses the same
     * ArrayList cast and the same Android 9 flag rule.
     */
    public static void defineEMI_R_WP_Activity(Context context,Integer courseSubscriptionId,String studentName, List<Integer> selectedCourseIds, Boolean courseWiseEMI, Double committedFees,Integer brncmpgrpId,RestStudentRegistrationCommand restStudentRegistrationCommand){
        Intent myIntent = new Intent(context, DefineEMIRWPActivity.class);
        myIntent.putExtra("studentName",studentName);
        myIntent.putExtra("courseSubscriptionId",courseSubscriptionId);
        myIntent.putExtra("selectedCourseIds", (ArrayList<Integer>) selectedCourseIds);
        myIntent.putExtra("restStudentRegistrationCommand", restStudentRegistrationCommand);
        myIntent.putExtra("courseWiseEMI", courseWiseEMI);
        myIntent.putExtra("brncmpgrpId", brncmpgrpId);
        myIntent.putExtra("committedFees", committedFees);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(myIntent);
    }

    public static class openlms{
    }

    /**
     * expensesId is attached only when non-null, so AddExpenseActivity can tell an existing
     * expense from a new one by whether the extra is present.
     */
    public static void addExpense(Context context, Integer expensesId){
        Intent myIntent = new Intent(context, AddExpenseActivity.class);
        if(expensesId != null){
            myIntent.putExtra("expensesId",expensesId);
        }
        context.startActivity(myIntent);
    }

    /**
     * The parameter lieStreamId is stored under the key "liveStreamId", and only when non-null.
     */
    public static void addLiveStream(Context context, Integer lieStreamId){
        Intent myIntent = new Intent(context, AddLiveStreamActivity.class);
        if(lieStreamId != null){
            myIntent.putExtra("liveStreamId",lieStreamId);
        }
        context.startActivity(myIntent);
    }


    /**
     * The spbdId argument is stored under the key "userId".
     */
    public static void feesSchedule(Context context, GetFeesScheduleParam scheduleParam, Integer spbdId){
        Intent myIntent = new Intent(context, FeesScheduleActivity.class);
        myIntent.putExtra("scheduleParam",scheduleParam);
        myIntent.putExtra("userId",spbdId);
        context.startActivity(myIntent);
    }

    /**
     * Opens the expense list.
     */
    public static void expenseList(Context context){
        Intent myIntent = new Intent(context, ExpenseListActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens one expense by its id.
     */
    public static void expenseDetails(Context context,Integer expensesId){
        Intent myIntent = new Intent(context, ExpenseFullviewActivity.class);
        myIntent.putExtra("expensesId", expensesId);
        context.startActivity(myIntent);
    }

    /**
     * Opens the issued library items screen.
     */
    public static void issuedLibraryItems(Context context){
        Intent myIntent = new Intent(context, LibraryActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the issued store items screen.
     */
    public static void issuedStoreItems(Context context){

        Intent myIntent = new Intent(context, StoreActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the library items availability screen.
     */
    public static void libraryItemsAvailability(Context context){

        Intent myIntent = new Intent(context, LibraryItemsAvailabilityActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the testimonial list.
     */
    public static void testimonialsItems(Context context){

        Intent myIntent = new Intent(context, TestimonialListActivity.class);
        context.startActivity(myIntent);
    }


    /**
     * Passes the uploaded batch data together with the institute id and branch name for the share
     * screen to show.
     */
    public static void openOpenShareDataActivity(Context context, UploadBatchDataDTO uploadBatchDataDTO,Integer instituteId,String branchName){
        Intent myIntent = new Intent(context, ShareUploadDataActivity.class);
        myIntent.putExtra("uploadBatchDataDTO", uploadBatchDataDTO);
        myIntent.putExtra("instituteId", instituteId);
        myIntent.putExtra("branchName", branchName);
        context.startActivity(myIntent);
    }

    /**
     * Opens the student-side feedback form, which differs from the back-office feedback list
     * below.
     */
    public static void openStudentFeedbackActivity(Context context){

        Intent myIntent = new Intent(context, AddFeedbackActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * The list is scoped to one student; the name is sent for display.
     */
    public static void feedbackList(Context context, Integer studentId, String studentName){

        Intent myIntent = new Intent(context, StudentFeedbackListActivity.class);
        myIntent.putExtra("studentId",studentId);
        myIntent.putExtra("studentName",studentName);
        context.startActivity(myIntent);
    }

    /**
     * Opens the employee full view with no extras.
     */
    public static void employeeFullview(Context context){

        Intent myIntent = new Intent(context, EmployeeFullviewActivity.class);
        context.startActivity(myIntent);
    }


    /**
     * contactIds is one string of recipients, passed to the notification screen unchanged.
     */
    public static void sendNotification(Context context, String contactIds){

        Intent myIntent = new Intent(context, SendNotificationActivity.class);
        myIntent.putExtra("contactIds",contactIds);
        context.startActivity(myIntent);
    }

    /**
     * Uses the literal request code 1, as do todaysLeadList, todaysLeadFollowupList and pdcList. A
     * caller's onActivityResult must tell these apart some other way. Because of the cast, context
     * must be an Activity.
     */
    public static void openRichTextArea(Context context, String htmlContent){
        Intent myIntent = new Intent(context, RichTextAreaActivity.class);
        myIntent.putExtra("htmlContent",htmlContent);
        ((Activity)context).startActivityForResult(myIntent,1);
    }


    /**
     * Opens the department list.
     */
    public static void openDepartmentList(Context context ){
        Intent myIntent = new Intent(context, DepartmentListActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Started for a result with request code 1, so the caller can refresh when the list returns.
     */
    public static void todaysLeadList(Context context, Date currentDate, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysLeadListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("currentDate",currentDate);
        ((Activity)context).startActivityForResult(myIntent,1);
    }


    /**
     * Same shape and request code as todaysLeadList.
     */
    public static void todaysLeadFollowupList(Context context, Date currentDate, Integer instituteId){
        Intent myIntent = new Intent(context, TodaysLeadFollowupListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("currentDate",currentDate);
        ((Activity)context).startActivityForResult(myIntent,1);
    }

    /**
     * Post-dated cheque list, started for a result with request code 1 like the two lead lists.
     */
    public static void pdcList(Context context, Date currentDate, Integer instituteId){
        Intent myIntent = new Intent(context, PDCListActivity.class);
        myIntent.putExtra("instituteId",instituteId);
        myIntent.putExtra("currentDate",currentDate);
        ((Activity)context).startActivityForResult(myIntent,1);
    }

    /**
     * Opens the visitor entry form.
     */
    public static void visitorForm(Context context){
        Intent myIntent = new Intent(context, VisitorEntryActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * Opens the visitor list.
     */
    public static void visitorList(Context context){
        Intent myIntent = new Intent(context, VisitorListActivity.class);
        context.startActivity(myIntent);
    }

    /**
     * isMyAssignment limits the list to the current user's assignments when true.
     */
    public static void assignmentList(Context context, boolean isMyAssignment){
        Intent myIntent = new Intent(context, AssignmentListActivity.class);
        myIntent.putExtra("isMyAssignment",isMyAssignment);
        context.startActivity(myIntent);
    }

    /**
     * The four assignment screens started for a result all use request code 101, so the caller
     * reacts to any of them with one onActivityResult branch.
     */
    public static void assignmentMarksEntry(Context context, Integer submissionId){
        Intent myIntent = new Intent(context, AssignmentMarksEntryActivity.class);
        myIntent.putExtra("submissionId",submissionId);
        ((Activity)context).startActivityForResult(myIntent,101);
    }

    /**
     * viewAssignmentAnswers and addAssignmentAnswers open the same AssignmentAnswersActivity.
     * Viewing sends a submission and a student, while adding sends PDF Uris instead; isGoforPdf
     * goes under "isPdf".
     */
    public static void viewAssignmentAnswers(Context context, Integer submissionId, Integer offlineAssignmentId, Integer studentId, Boolean isGoforPdf){
        Intent myIntent = new Intent(context, AssignmentAnswersActivity.class);
        myIntent.putExtra("submissionId",submissionId);
        myIntent.putExtra("offlineAssignmentId",offlineAssignmentId);
        myIntent.putExtra("studentId",studentId);
        myIntent.putExtra("isPdf",isGoforPdf);
        ((Activity)context).startActivityForResult(myIntent,101);
    }

    /**
     * Uri is Parcelable, so the list goes through putParcelableArrayListExtra. The cast requires
     * the caller to pass an ArrayList.
     */
    public static void addAssignmentAnswers(Context context, Integer offlineAssignmentId, Boolean isGoForPdf, List<Uri> uriPdfList){
        Intent myIntent = new Intent(context, AssignmentAnswersActivity.class);
        myIntent.putExtra("offlineAssignmentId",offlineAssignmentId);
        myIntent.putExtra("isPdf",isGoForPdf);
        myIntent.putParcelableArrayListExtra("uriPdfList", (ArrayList<Uri>)uriPdfList);
        ((Activity)context).startActivityForResult(myIntent,101);
    }

    /**
     * Opens the reevaluation request for one answer DTO, with request code 101.
     */
    public static void openReevaluationForm(Context context, OfflineAssignmentAnswerDto dto){
        Intent myIntent = new Intent(context, ReevaluationRequestFormActivity.class);
        myIntent.putExtra("dto", dto);
        ((Activity)context).startActivityForResult(myIntent,101);
    }

    /**
     * Shows the students who submitted the given assignment.
     */
    public static void assignmentSubmittedStud(Context context, OfflineAssignmentDto offlineAssignmentDto){
        Intent myIntent = new Intent(context, AssignmentSubmittedStudActivity.class);
        myIntent.putExtra("offlineAssignmentDto",offlineAssignmentDto);
        context.startActivity(myIntent);
    }

    /********starts ***** student parent related **********/
    public static class stud{
        /**
         * Both extras are optional and are added only when non-null, so DownloadListActivity can
         * open unfiltered, by LMS label, or by batch.
         */
        public static void openDownloads(Context context, LmsLabelDtoRest lmsDto, Batch batch){
            Intent myIntent = new Intent(context, DownloadListActivity.class);
            if(lmsDto!=null) {
                myIntent.putExtra("selectedLmsDto", lmsDto);
            }
            if(batch != null){
                myIntent.putExtra("batch", batch);
            }
            context.startActivity(myIntent);
        }

        /**
         * The student id is stored under "enquiryId", the same key openAttSummary uses.
         */
        public static void attSummarisedByBatch(Context context, Long studentId){
            Intent myIntent = new Intent(context, AttendanceActivity.class);
            myIntent.putExtra("enquiryId", studentId);
            context.startActivity(myIntent);
        }

        /**
         * Opens news and events with no extras.
         */
        public static void newsEvent(Context context){
            Intent myIntent = new Intent(context, NewsEventActivity.class);
            context.startActivity(myIntent);
        }

        /**
         * Opens the list of the student's test results.
         */
        public static void openTestResultList(Context context){
            Intent myIntent = new Intent(context, TestResultListActivity.class);
            context.startActivity(myIntent);
        }

        /**
         * The live stream DTO goes under "dto" for the doubt list.
         */
        public static void openBODoubtList(Context context, LiveStreamingDto dto){
            Intent myIntent = new Intent(context, BODoubtListActivity.class);
            myIntent.putExtra("dto", dto);
            context.startActivity(myIntent);
        }

        /**
         * The two stream lists share LiveStreamingListActivity and differ only in the isMyStream
         * flag.
         */
        public static void openLiveStreamList(Context context){
            Intent myIntent = new Intent(context, LiveStreamingListActivity.class);
            myIntent.putExtra("isMyStream",false);
            context.startActivity(myIntent);
        }

        /**
         * Same as openLiveStreamList with isMyStream set to true.
         */
        public static void openMyLiveStreamList(Context context){
            Intent myIntent = new Intent(context, LiveStreamingListActivity.class);
            myIntent.putExtra("isMyStream",true);
            context.startActivity(myIntent);
        }

        /**
         * Opens one test result by its id.
         */
        public static void openTestResult(Context context, Integer ottestResultId){
            Intent myIntent = new Intent(context, TestResultViewActivity.class);
            myIntent.putExtra("ottestResultId", ottestResultId);
            context.startActivity(myIntent);
        }

        /**
         * Unlike openDownloads, lmsDto is put even when null, so the key is always present.
         */
        public static void assignedTestList(Context context, LmsLabelDtoRest lmsDto, String selectedTab){
            Intent myIntent = new Intent(context, TestListActivity.class);
            myIntent.putExtra("selectedLmsDto", lmsDto);
            myIntent.putExtra("selectedTab", selectedTab);
            context.startActivity(myIntent);
        }

        /**
         * A non-null dto whose test type is non-empty and equals "Section-Wise", ignoring case,
         * goes to the section-wise instructions screen. Anything else, including a null dto, goes
         * to the older instructions screen. For example, "section-wise" takes the first branch,
         * while "Normal" or "" takes the second. When dto is non-null, getOttest() must be
         * non-null for this check.
         */
        public static void startTest(Context context, OTTestAssignDTO dto, Integer ottestResultId){
            if(dto !=null && StringUtility.isNotEmpty(dto.getOttest().getTestType()) && dto.getOttest().getTestType().equalsIgnoreCase("Section-Wise")){
                generalInstruction(context,dto,ottestResultId);
            }else{
                Intent myIntent = new Intent(context, TestInstructionsActivity.class);
                myIntent.putExtra("dto", dto);
                myIntent.putExtra("ottestResultId", ottestResultId);
                context.startActivity(myIntent);
            }
        }

        /**
         * Entry to the section-wise flow; beginSectionWiseTest is the step that follows the
         * instructions.
         */
        public static void generalInstruction(Context context, OTTestAssignDTO dto, Integer ottestResultId){
            Intent myIntent = new Intent(context, GeneralInstructionsActivity.class);
            myIntent.putExtra("dto", dto);
            myIntent.putExtra("ottestResultId", ottestResultId);
            context.startActivity(myIntent);
        }

        /**
         * isContinueLocalTest is passed as given, letting the test screen continue an attempt kept
         * on the device instead of starting fresh.
         */
        public static void beginTest(Context context, OTTestAssignDTO dto, Integer ottestResultId, boolean isContinueLocalTest){
            Intent myIntent = new Intent(context, BeginTestActivity.class);
            myIntent.putExtra("dto", dto);
            myIntent.putExtra("ottestResultId", ottestResultId);
            myIntent.putExtra("isContinueLocalTest", isContinueLocalTest);
            context.startActivity(myIntent);
        }

        /**
         * Like beginTest but for section-wise tests, with the chosen languageName also passed.
         */
        public static void beginSectionWiseTest(Context context, OTTestAssignDTO dto, Integer ottestResultId, boolean isContinueLocalTest, String languageName){
            Intent myIntent = new Intent(context, BeginSectionWiseTestActivity.class);
            myIntent.putExtra("dto", dto);
            myIntent.putExtra("languageName", languageName);
            myIntent.putExtra("ottestResultId", ottestResultId);
            myIntent.putExtra("isContinueLocalTest", isContinueLocalTest);
            context.startActivity(myIntent);
        }

        /**
         * The revision screen matches the test format in the same way startTest does, but here the
         * caller supplies the choice as a boolean. Both screens get the same two extras.
         */
        public static void testRevision(Context context, Integer ottestResultId,boolean isSectionWise, String testName){
            Intent myIntent = null;
            if(isSectionWise) {
                myIntent = new Intent(context, SectionWiseRevisionActivity.class);
            }else{
                myIntent = new Intent(context, TestRevisionActivity.class);
            }
            myIntent.putExtra("ottestResultId", ottestResultId);
            myIntent.putExtra("testName", testName);
            context.startActivity(myIntent);
        }

        /**
         * Opens the student dashboard.
         */
        public static void dashboard(Context context ){
            Intent myIntent = new Intent(context, StudentDashboardActivity.class);
            context.startActivity(myIntent);
        }

        /**
         * The PDF viewer receives the file address under "url".
         */
        public static void showPdf(Context context, String fileUrl){
            Intent myIntent = new Intent(context, PdfViewerActivity.class);
            myIntent.putExtra("url", fileUrl);
            context.startActivity(myIntent);
        }
    }

    /********ends ***** student parent related **********/


    public void inviteShareAndEarn(Context context){
        // A new task is needed per call, because an AsyncTask can be executed only once.
        new GetInviteAndEarnShareSubject(context).execute();
    }

    /**
     * Inner (non-static) class, so it uses the enclosing navigator's dialog and log tag. In the
     * background it fetches the share text; on the main thread it opens the system share chooser,
     * with the first array element as the subject and the second as the body.
     */
    public class GetInviteAndEarnShareSubject extends AsyncTask<Void, Void, String>{
        Context context;

        public GetInviteAndEarnShareSubject(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Called on the main thread before the request; this is why the navigator must have
            // been built with a Context.
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The base URL depends on the logged-in user's role; the endpoint name is appended to
            // it.
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/getInviteAndEarnShareSubject";

            // A GET with no parameters, authenticated with the stored access token.
            return HttpUtil.send(context, url, "GET", null ,PrefHelper.get(context).getAccessToken() );
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // The loading dialog is dismissed only on this path. On every failure path
                // showFailMessage reuses the same dialog instead.
                if (!HttpUtil.hasError(response) && !HttpUtil.isFailed(response)) {
                    customDialogWithMsg.dismiss();
                    // The share text must be a JSON array with at least two strings. An array with
                    // fewer entries throws here, and the catch below turns that into the failure
                    // message.
                    String str[] = JsonUtil.jsonToObject(response, String[].class);
                    if (str != null) {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String shareSubject = str[0];
                        String shareBody = str[1];
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        // Wrapped in a chooser so the user picks the target app each time.
                        context.startActivity(Intent.createChooser(intent, "Share via"));
                    } else {
                        // Reached when the reply parses to null.
                        customDialogWithMsg.showFailMessage("Failed to share", false);
                    }
                } else{
                    // The raw response is shown, so the user sees whatever error text the server
                    // or HttpUtil returned.
                    customDialogWithMsg.showFailMessage("Failed to share, "+response, false);
                }
            }catch (Exception e){
                // Any failure while parsing or starting the share screen is logged and reported
                // here instead of reaching the caller.
                Log.e(LOG_TAG, "==GetInviteAndEarnShareSubject()=="+e.getMessage() );
                // A separate try, so that a failure while showing the message does not escape
                // onPostExecute.
                try{
                    customDialogWithMsg.showFailMessage("Failed to share, "+e.getMessage(), false);
                }catch (Exception ex){}
            }
        }
    }

    /**
     * Loads the form configuration for the named table first, then opens the generic list with it.
     */
    public void genericList(Context context, String tableName){
        new GetGenericFormConfig(context,tableName).execute();
    }

    /**
     * Same loading and failure pattern as the share task. The reply is a GenericFormConfig that
     * GenericListActivity needs before it can show anything.
     */
    public class GetGenericFormConfig extends AsyncTask<Void, Void, String>{
        String tableName;
        Context context;

        public GetGenericFormConfig(Context context,String tableName) {
            this.tableName = tableName;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            String url = UrlHelper.getEisRestUrlWithRole(context)+"/getGenericFormConfig";

            // The table name is the only request parameter.
            Map<String, Object> param = new HashMap<>();
            param.put("tableName",tableName);

            return HttpUtil.send(context, url, "GET", param ,PrefHelper.get(context).getAccessToken() );
        }

        @Override
        protected void onPostExecute(String response) {
            if(!HttpUtil.hasError(response) && !HttpUtil.isFailed(response)){
                // A reply that parses to null counts as a failure even though the request
                // succeeded.
                GenericFormConfig genericFormConfig = JsonUtil.jsonToObject(response, GenericFormConfig.class);
                if(genericFormConfig != null){
                    customDialogWithMsg.dismiss();
                    Intent myIntent = new Intent(context, GenericListActivity.class);
                    myIntent.putExtra("genericFormConfig", genericFormConfig);
                    // The config is attached whole, so GenericListActivity builds its list from it
                    // without another request.
                    context.startActivity(myIntent);
                }else{
                    customDialogWithMsg.showFailMessage("Failed to load, please try again", false);
                }
            }else{
                // Transport or server failures show the response text, while a null parse above
                // shows a fixed message.
                customDialogWithMsg.showFailMessage("Failed to load, "+response, false);
            }
        }
    }

    /**
     * enquiryId must be non-null, since toString is called on it. The id is sent as a string
     * parameter so the server can return a form linked to that enquiry.
     */
    public void openRegFormByEnqId(Context context, Long enquiryId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("enquiryId",enquiryId.toString());
        new GetStudentRegFormCommand(params,context).execute();
    }

    /**
     * A null parameter map means the registration form is requested with no enquiry.
     */
    public void getStudRegCommandAndOpenForm(Context context) {
        new GetStudentRegFormCommand(null,context).execute();
    }

    /**
     * Shared by every GetStudentRegFormCommand this navigator starts. It is set by
     * getSetBasicDetailsOpenForm and never cleared here, so later form requests on the same
     * navigator also prefill from it and open as re-admission.
     */
    StudentProfileBasicDetails profileBasicDetails;
    public void getSetBasicDetailsOpenForm(Context context,StudentProfileBasicDetails profileBasicDetails) {
        // Must be assigned before execute, because onPostExecute reads the field when the reply
        // arrives.
        this.profileBasicDetails = profileBasicDetails;
        new GetStudentRegFormCommand(null,context).execute();
    }
    /**
     * Fetches a registration command, optionally prefills it from the stored profile details, and
     * opens StudentRegistrationActivity with it.
     */
    public class GetStudentRegFormCommand extends AsyncTask<Void, Void, String>{
        Map<String, Object> param;
        Context context;

        public GetStudentRegFormCommand(Map<String, Object> param,Context context) {
            this.param = param;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The message stays up until the form has been started or a failure is shown.
            customDialogWithMsg.showLoading("Preparing student registration form");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The same endpoint serves all three entry points; only the parameters differ (an
            // enquiryId or none).
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/restStudentRegistration";
            return HttpUtil.send(context, url, "GET", param ,PrefHelper.get(context).getAccessToken() );
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Both failure branches show the same fixed text, so a null parse and a failed request
            // look the same to the user.
            if(!HttpUtil.hasError(response) && !HttpUtil.isFailed(response)){
                RestStudentRegistrationCommand restStudentRegistrationCommand = JsonUtil.jsonToObject(response, RestStudentRegistrationCommand.class);
                if(restStudentRegistrationCommand != null){
                    // Copies the known student's name, contact, guardian, address and birth
                    // details into the new command. The existing student id goes in as
                    // parentStudentId, so the new registration is linked to that student.
                    if (profileBasicDetails != null) {
                        restStudentRegistrationCommand.getStudentRegCommand().setFirstName(profileBasicDetails.getName());
                        restStudentRegistrationCommand.getStudentRegCommand().setRegistrationDate(profileBasicDetails.getRegDate());
                        restStudentRegistrationCommand.getStudentRegCommand().setGender(profileBasicDetails.getGender());
                        restStudentRegistrationCommand.getStudentRegCommand().setContactNoType(profileBasicDetails.getContactNoType());
                        restStudentRegistrationCommand.getStudentRegCommand().setMobileNo(profileBasicDetails.getContactNo());
                        restStudentRegistrationCommand.getStudentRegCommand().setEmail(profileBasicDetails.getEmail());
                        // The getter name getRetationWith is used as it stands.
                        restStudentRegistrationCommand.getStudentRegCommand().setRelationWith(profileBasicDetails.getRetationWith());
                        restStudentRegistrationCommand.getStudentRegCommand().setContactPersonName(profileBasicDetails.getGuardianName());
                        restStudentRegistrationCommand.getStudentRegCommand().setContactPersonNo(profileBasicDetails.getGuardianNo());
                        restStudentRegistrationCommand.getStudentRegCommand().setAddress(profileBasicDetails.getLocAddress());
                        restStudentRegistrationCommand.getStudentRegCommand().setParentStudentId(profileBasicDetails.getStudentId());
                        restStudentRegistrationCommand.getStudentRegCommand().setDob(profileBasicDetails.getDob());
                    }

                    // The same null check also decides isReAdmission: stored profile details mean
                    // re-admission.
                    if (profileBasicDetails != null) {
                        AppNavigator.studentRegForm(context, restStudentRegistrationCommand, true);
                    } else {
                        AppNavigator.studentRegForm(context, restStudentRegistrationCommand, false);
                    }
                    // Dismissed after the form is started, so the loading message covers the
                    // handoff.
                    customDialogWithMsg.dismiss();
                }else {
                    // Reached when the server reply does not parse into a registration command.
                    customDialogWithMsg.showFailMessage("Failed to prepare student registration form", false);
                }
            }else{
                // Reached when HttpUtil reports an error or failure for the request.
                customDialogWithMsg.showFailMessage("Failed to prepare student registration form", false);
            }
        }
    }



}
