/*
 * Shows a menu of actions for one registered student and launches each one: payment, EMI
 * definition (for the whole student or per course subscription), re-admission, full profile view,
 * photo upload, fees schedule, feedback list, notification and deletion. onCreate reads the
 * student and fee-schedule objects from the intent extras, fills the shared dto, then
 * initComponent binds every tile to MyOnclickListener and hides tiles the user lacks permission
 * for; onCreate then hides more tiles based on institute settings. Network work runs in AsyncTask
 * subclasses whose onPostExecute runs on the main thread and either opens the next screen through
 * AppNavigator or shows a failure in the shared customDialogWithMsg. The photo path runs
 * onActivityResult, then the crop screen, then a size check, then onSave, then a multipart upload.
 * popupLayout and courseSubscriptionDialog are shared between the course-subscription popup and
 * the task that fills it.
 */
package net.selsavan.eisdigital.studentbo.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.PaymentCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.StudentRegResponseCommand;
import com.selsavan.stud.hib.Coursesubscription;
import com.theartofdev.edmodo.cropper.CropImage;
import com.xabber.android.data.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.ChoosePhoto;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.ImageUtility;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.MultipartUtility;
import net.selsavan.eisdigital.util.RoundedImageView;
import net.selsavan.eisdigital.util.StringUtility;

public class StudentMultiActionActivity extends AppCompatActivity {

    /**
     * Boxed Booleans read from extras or config and may be null; every check below tests for null
     * before using the value, so null counts as false.
     */
    Boolean isEMISelected, allowReAdmission,courseWiseEMI,allow_course_EMI;
    TextView tvPay, tvFullview, tvDefineEMI, tvPhoto, tvDeleteStudent, tvFeesSchedule;
    GridLayout layoutPay, layoutReAdmission, layoutFullview, layoutDefineEMI, layoutPhoto, layoutFeesSchedule;
    GridLayout layoutAttSumm, layoutStudentFeedback, layoutDynamicFields, layoutNotification,layoutStudentDelete;
    RoundedImageView ivUser;
    StudentRegResponseCommand regResponseCommand;
    StudentProfileBasicDetails profileBasicDetails;
    String instCode, encodedPhoto, studentName;
    Long enquiryNo;
    Integer instituteId, studentId;
    CustomDialogWithMsg customDialogWithMsg;
    InstFormConfigDao instFormConfigDao;
    Context context;
    ChoosePhoto choosePhoto;
    /**
     * Request codes matched in onActivityResult to tell a pick or capture result apart from a crop
     * result.
     */
    private final int PICK_IMAGE_REQUEST = 101;
    private final int CROPING_CODE = 102;
    /**
     * JPEG written after a crop passes the size check; the upload sends this file, so onSave
     * refuses to upload while it is null.
     */
    private File fileForMultipart;
    GetFeesScheduleParam scheduleParam;
    RelativeLayout popupLayout;
    /**
     * Set by showCourseSubscribedPopup and dismissed by the row clicks, the close controls and the
     * subscribed-courses task.
     */
    AlertDialog courseSubscriptionDialog;
    /**
     * Sent with the photo upload as the "role" and "userId" form fields; onCreate sets them to
     * "Student" and the student id.
     */
    private String role;
    private Integer userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_multi_action);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = StudentMultiActionActivity.this;

        // The extras must hold "regResponseCommand" and "scheduleParam", because both are
        // dereferenced right away; the other extras may be absent.
        Bundle b = getIntent().getExtras();
        regResponseCommand = (StudentRegResponseCommand) b.get("regResponseCommand");

        scheduleParam = (GetFeesScheduleParam) b.get("scheduleParam");
        studentId = regResponseCommand.getStudentId();
        enquiryNo = regResponseCommand.getEnquiryNo();
        // The fee-schedule parameters are tied to this student so the fees schedule screen opens
        // for the same enquiry.
        scheduleParam.setStudentId(studentId);
        scheduleParam.setEnquiryId(enquiryNo);
        studentName = (String) b.get("studName");
        instituteId = PrefHelper.get(context).getInstId();
        instCode = PrefHelper.get(context).getInstCode();

        courseWiseEMI = (Boolean) b.get("courseWiseEMI");

       profileBasicDetails = (StudentProfileBasicDetails) b.get("spbd");

        // dto is built by its field initializer when the activity object is created, so it already
        // exists here even though it is declared further down.
        dto.setName(studentName);
        userId = studentId;
        role = "Student";
        // Must run before the visibility checks below, since they use the layout fields that
        // initComponent looks up.
        initComponent();

        instFormConfigDao = new InstFormConfigDao(context);
        allowReAdmission = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_reAdmission, ConfigFormName.institute_common_setting,
                PrefHelper.get(Application.getInstance()).getInstId());

        allow_course_EMI = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_course_predefine_emi, ConfigFormName.institute_common_setting,
                PrefHelper.get(Application.getInstance()).getInstId());

        isEMISelected = (Boolean) b.get("isEMISelected");
        dto.setIsPaymentEmi(isEMISelected);

        // This local shadows the field of the same name but finds the same view, so hiding it
        // hides the EMI tile that initComponent bound.
        View layoutDefineEMI = findViewById(R.id.layoutDefineEMI);

        // The EMI tile is hidden only when the institute allows course-predefined EMI and the
        // student did not choose EMI payment; in every other case it keeps whatever visibility
        // initComponent set.
        if(allow_course_EMI != null && allow_course_EMI) {
            if (isEMISelected != null && !isEMISelected) {
                layoutDefineEMI.setVisibility(View.GONE);
            }
        }

        if (allowReAdmission != null && !allowReAdmission) {
            layoutReAdmission.setVisibility(View.GONE);
        }

        // A student that already has a parent student id never gets the re-admission tile,
        // whatever the institute setting.
        if (profileBasicDetails != null && profileBasicDetails.getParentStudentId() != null) {
            layoutReAdmission.setVisibility(View.GONE);
        }
    }

    /**
     * Every menu item is reported as handled; only the home (up) button does anything, acting like
     * back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Looks up the tiles, gives each one its own MyOnclickListener and then hides the tiles whose
     * REST action the current user is not permitted to run.
     */
    public void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, true);


        layoutPay = (GridLayout) findViewById(R.id.layoutPay);
        layoutPhoto = (GridLayout) findViewById(R.id.layoutPhoto);
        layoutFullview = (GridLayout) findViewById(R.id.layoutFullview);
        layoutDefineEMI = (GridLayout) findViewById(R.id.layoutDefineEMI);
        layoutReAdmission = (GridLayout) findViewById(R.id.layoutReAdmission);
        ivUser = (RoundedImageView) findViewById(R.id.ivUser);
        layoutStudentDelete = (GridLayout) findViewById(R.id.layoutDeleteStudent);

        tvDeleteStudent = (TextView) findViewById(R.id.tvDeleteStudent);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tvFullview = (TextView) findViewById(R.id.tvFullview);
        tvPhoto = (TextView) findViewById(R.id.tvPhoto);
        tvDefineEMI = (TextView) findViewById(R.id.tvDefineEMI);
        layoutFeesSchedule = (GridLayout) findViewById(R.id.layoutFeesSchedule);
        layoutStudentFeedback = (GridLayout) findViewById(R.id.layoutStudentFeedback);
        layoutNotification = (GridLayout) findViewById(R.id.layoutNotification);
        layoutDynamicFields = (GridLayout) findViewById(R.id.layoutDynamicFields);
        layoutAttSumm = (GridLayout) findViewById(R.id.layoutAttSumm);

        layoutPay.setOnClickListener(new MyOnclickListener());
        tvPay.setOnClickListener(new MyOnclickListener());
        layoutDefineEMI.setOnClickListener(new MyOnclickListener());
        layoutReAdmission.setOnClickListener(new MyOnclickListener());
        tvFullview.setOnClickListener(new MyOnclickListener());
        layoutPhoto.setOnClickListener(new MyOnclickListener());
        tvPhoto.setOnClickListener(new MyOnclickListener());
        layoutStudentDelete.setOnClickListener(new MyOnclickListener());
        tvDeleteStudent.setOnClickListener(new MyOnclickListener());
        layoutFeesSchedule.setOnClickListener(new MyOnclickListener());
        layoutStudentFeedback.setOnClickListener(new MyOnclickListener());
        layoutNotification.setOnClickListener(new MyOnclickListener());
        layoutDynamicFields.setOnClickListener(new MyOnclickListener());
        // Forced visible here so that only the permission check below can hide the dynamic fields
        // tile.
        layoutDynamicFields.setVisibility(View.VISIBLE);

        if (!MenuManager.isPermitted(RestActionEnum.deleteStudent, context)) {
            // INVISIBLE rather than GONE, so the delete tile keeps its place in the grid while
            // hidden.
            layoutStudentDelete.setVisibility(View.INVISIBLE);
            tvDeleteStudent.setVisibility(View.INVISIBLE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.addPayment, context)) {
            layoutPay.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.defineEmi, context)) {
            layoutDefineEMI.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.updateStudPic, context)) {
            layoutPhoto.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.feeSchedule, context)) {
            layoutFeesSchedule.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.attendanceSummary, context)) {
            layoutAttSumm.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.feedbackList, context)) {
            layoutStudentFeedback.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.sendNotification, context)) {
            layoutNotification.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.addMoreDetails, context)) {
            layoutDynamicFields.setVisibility(View.GONE);
        }
        if (!MenuManager.isPermitted(RestActionEnum.readmission, context)) {
            layoutReAdmission.setVisibility(View.GONE);
        }
    }

    public void attSummary(View view) {
        AppNavigator.openAttSummary(context, enquiryNo);
    }

    public void makePayment(View view) {
        getPaymentDetails();
    }

    /**
     * Picks the endpoint by courseWiseEMI; when it is null or false the plain payment command is
     * fetched. Both tasks post the student id and hand the reply to the matching handler below.
     */
    public void getPaymentDetails() {
        Map<String, Object> param = new HashMap<String, Object>(0);
        param.put("studentId", studentId);
        if(courseWiseEMI != null && courseWiseEMI) {
            new GetCourseWisePaymentDetailAsyncTask(param).execute();
        }else {
            new GetPaymentDetailAsyncTask(param).execute();
        }
    }

    /**
     * A reply counts as failed when HttpUtil flags it, when it does not parse into a
     * PaymentCommand, or when the parsed command carries a non-empty error text; each failure
     * replaces the loading dialog with a fail message. Only a clean command closes the dialog and
     * opens the payment screen with dto and the command.
     */
    public void getPaymentCommandSuccessHandler(String jsonStr) {
        if (HttpUtil.isFailed(jsonStr) || HttpUtil.hasError(jsonStr)) {
            customDialogWithMsg.showFailMessage("Failed get payment details", true);
        } else {
            PaymentCommand command = JsonUtil.jsonToObject(jsonStr,
                    PaymentCommand.class);
            if (command != null) {
                if (command.getError() != null && !command.getError().isEmpty()) {
                    customDialogWithMsg.showFailMessage(command.getError(), true);
                } else {
                    customDialogWithMsg.dismiss();
                    AppNavigator.openPaymentActivityBO(context, dto, command);
                }
            } else {
                customDialogWithMsg.showFailMessage("Failed get payment details", true);
            }
        }
    }

    /**
     * Same checks as getPaymentCommandSuccessHandler, but a clean command opens the course-wise
     * payment screen.
     */
    public void getCourseWisePaymentCommandSuccessHandler(String jsonStr) {
        if (HttpUtil.isFailed(jsonStr) || HttpUtil.hasError(jsonStr)) {
            customDialogWithMsg.showFailMessage("Failed get payment details", true);
        } else {
            PaymentCommand command = JsonUtil.jsonToObject(jsonStr,
                    PaymentCommand.class);
            if (command != null) {
                if (command.getError() != null && !command.getError().isEmpty()) {
                    customDialogWithMsg.showFailMessage(command.getError(), true);
                } else {
                    customDialogWithMsg.dismiss();
                    AppNavigator.openCourseWisePaymentActivity(context, dto, command);
                }
            } else {
                customDialogWithMsg.showFailMessage("Failed get payment details", true);
            }
        }
    }

    StudentProfileBasicDetails dto = new StudentProfileBasicDetails();

    public void getStudentFullview() {
        AppNavigator.studentProfileView(context, enquiryNo, null, null);
    }

    /**
     * Opens the basic details form filled from profileBasicDetails and closes this screen.
     */
    public void getReAdmission() {
        AppNavigator appNavigatorObj = new AppNavigator(context);
        appNavigatorObj.getSetBasicDetailsOpenForm(context, profileBasicDetails);
        finish();
        finish();
    }

    public void openCaptureImage(View view) {
        showUpdateImageDialog(view);
    }

    /**
     * Only creates the ChoosePhoto helper; onActivityResult later asks this same object for the
     * camera and crop URIs, so a result arriving while choosePhoto is null cannot be resolved.
     */
    public void showUpdateImageDialog(View v) {

        choosePhoto = new ChoosePhoto(context);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Cancelled or failed results are ignored without any message.
        if (resultCode == RESULT_OK) {


            // A result with data is a gallery pick and is copied to a file; without data the image
            // came from the camera and is read back from the URI ChoosePhoto handed out.
            if (requestCode == PICK_IMAGE_REQUEST) {
                Uri uri = null;
                if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                    uri = imageReturnedIntent.getData();
                } else {
                    uri = choosePhoto.getCameraUri();
                }
                File tempProfPic = null;
                if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {

                    tempProfPic = FileUtility.getFileFromAnyLocation(context, uri);
                } else {
                    try {
                        Bitmap bitmap;
                        // ImageDecoder is used from Android P (API 28) on; older versions fall
                        // back to MediaStore.getBitmap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), uri));
                        } else {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        }
                        // The captured bitmap is saved as a JPEG at quality 90 so the cropper gets
                        // a file URI.
                        tempProfPic = FileUtility.storeTempJpegImage(bitmap, "tempProfPic", 90, context);
                    } catch (Exception e) {
                        // tempProfPic stays null and is reported below
                    }
                }

                if (tempProfPic != null) {

                    // The crop library answers with CROP_IMAGE_ACTIVITY_REQUEST_CODE, which the
                    // next branch handles.
                    CropImage.activity(Uri.fromFile(tempProfPic)).start(this);

                } else {
                    Toast.makeText(context, "Failed to capture image", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    Uri croppedImageUri = CropImage.getActivityResult(imageReturnedIntent).getUri();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedImageUri);

                    // The cropped bitmap is written at quality 100 only to measure its size. For
                    // example, 3,250,000 bytes gives 3173.8 KB and 3.10 MB, which is over the 3 MB
                    // limit.
                    File fileSizeCheck = FileUtility.storeTempJpegImage(bitmap, "tempProfPic", 100, context);
                    float fileSizeInKb = fileSizeCheck.length() / 1024f;
                    float fileSizeInMb = fileSizeInKb / 1024f;

                    // An image over the limit is sent back to the cropper with its cropped URI, so
                    // the user can crop it smaller and this branch runs again.
                    if (fileSizeInMb > 3) {
                        Toast.makeText(context, "Please resize the image, selected File size is " + String.format("%.2f", fileSizeInMb) + "Mb", Toast.LENGTH_SHORT).show();
                        CropImage.activity(croppedImageUri).start(this);
                    } else {
                        // Only this branch sets fileForMultipart; the upload in onSave sends this
                        // file.
                        fileForMultipart = FileUtility.storeTempJpegImage(bitmap, "profPic", 100, context);
                        encodedPhoto = ImageUtility.bitmapToString(bitmap);
                        ivUser.setImageBitmap(bitmap);
                        // The upload starts on its own once a crop passes the size check, without
                        // a separate save button.
                        onSave(getWindow().getDecorView());
                    }

                } catch (Exception ex) {
                    Toast.makeText(context, "Failed to crop", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == CROPING_CODE) {
                try {
                    Uri imageUri = choosePhoto.getCropImageUrl();
                    Bitmap bitmap;
                    // try-with-resources closes the stream even when decoding fails.
                    try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    ivUser.setImageBitmap(bitmap);
                    ivUser.setVisibility(View.VISIBLE);
                    encodedPhoto = ImageUtility.bitmapToString(bitmap);
                    onSave(getWindow().getDecorView());

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Failed to crop", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Starts the upload only when there is a non-blank encoded photo and a file to send; otherwise
     * it asks the user to choose a picture.
     */
    public void onSave(View view) {
        if (encodedPhoto != null && !encodedPhoto.trim().equals("")) {
            if (fileForMultipart == null) {
                Toast.makeText(context, "Choose Picture", Toast.LENGTH_LONG).show();
                return;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("imageData", encodedPhoto);
            SaveProfilePictureAsyncTask task = new SaveProfilePictureAsyncTask(param);
            task.execute(null, null);

        } else {

            Toast.makeText(context, "Choose Picture", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * With course-wise EMI the user must first pick a course subscription from a popup; otherwise
     * the EMI screen opens straight away for the whole enquiry with no subscription id.
     */
    public void defineEMI()
    {
        if(courseWiseEMI != null && courseWiseEMI) {
            // The fetch starts first, but its onPostExecute runs on the main thread only after
            // this click handler returns, so the popup created on the next line already exists
            // when the result fills it.
            getSubscribedCourses();
            showCourseSubscribedPopup();
        }
        else
        {
            AppNavigator.defineEMIActivity(context, regResponseCommand.getEnquiryNo(), null, studentName, null, regResponseCommand, null);
        }

    }

    public void getSubscribedCourses()
    {
        Map<String, Object> param = new HashMap<>(0);
        param.put("studentId", studentId);
        GetSubscribedCoursesAsyncTask task = new GetSubscribedCoursesAsyncTask(param);
        task.execute();
    }

    /**
     * Builds and shows the popup in its loading state; cancel, close and a touch outside dismiss
     * it, and prepareCourseSubView later swaps the loading view for the list.
     */
    public void showCourseSubscribedPopup()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        popupLayout = (RelativeLayout) inflater.inflate(R.layout.layout_course_subscription_popup
                , null, false);
        TextView tvCancel = popupLayout.findViewById(R.id.btnCancel);
        ImageView ivClose = popupLayout.findViewById(R.id.ivClose);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseSubscriptionDialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseSubscriptionDialog.dismiss();
            }
        });

        builder.setView(popupLayout);

        courseSubscriptionDialog = builder.create();
        courseSubscriptionDialog.show();
        courseSubscriptionDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Called only with a non-null list from GetSubscribedCoursesAsyncTask; an empty list shows an
     * empty list with no message.
     */
    public void prepareCourseSubView(List<Coursesubscription> courseSubscriptions)
    {
        RelativeLayout layoutData = popupLayout.findViewById(R.id.layoutData);
        LinearLayout layoutLoading = popupLayout.findViewById(R.id.layoutLoading);
        CourseSubscribeAdapter adapter = new CourseSubscribeAdapter(courseSubscriptions);
        RecyclerView recyclerView = layoutData.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        layoutLoading.setVisibility(View.GONE);
        layoutData.setVisibility(View.VISIBLE);
    }

    /**
     * One adapter object is the click listener for every row and every row's define-EMI label, and
     * the subscription is found from the clicked view's tag.
     */
    class CourseSubscribeAdapter extends RecyclerView.Adapter<CourseSubscribeAdapter.CourseSubscribeVH>
    implements View.OnClickListener{
        List<Coursesubscription> coursesubscriptions;

        class CourseSubscribeVH extends RecyclerView.ViewHolder{
            public TextView tvCourseName, tvDefineEMI;

            public CourseSubscribeVH(@NonNull View itemView)
            {
                super(itemView);
                tvCourseName = (TextView) itemView.findViewById(R.id.tvCourseName);
                tvDefineEMI = (TextView) itemView.findViewById(R.id.tvDefineEMI);
            }
        }

        public CourseSubscribeAdapter(List<Coursesubscription> coursesubscriptions)
        {
            this.coursesubscriptions = coursesubscriptions;
        }
        @NonNull
        @Override
        public CourseSubscribeVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row would have no layout params of its own; full
            // width and wrap-content height are set explicitly below.
            View itemView = getLayoutInflater().inflate(R.layout.layout_course_sub_row, null, false);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            return new CourseSubscribeVH(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CourseSubscribeVH holder, int position) {

            Coursesubscription subscription = coursesubscriptions.get(position);
            holder.tvCourseName.setText(subscription.getCourse().getName());
            // The subscription is stored on both the row and its label, so a click on either finds
            // the same subscription through getTag.
            holder.itemView.setTag(subscription);
            holder.tvDefineEMI.setTag(subscription);

            holder.itemView.setOnClickListener(this);
            holder.tvDefineEMI.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return coursesubscriptions.size();
        }

        @Override
        public void onClick(View v) {
            // Opens the EMI screen for the tapped subscription and closes the popup.
            Coursesubscription coursesubscription = (Coursesubscription) v.getTag();
            openDefineEMI(coursesubscription);
            courseSubscriptionDialog.dismiss();
        }
    }

    public void openDefineEMI(Coursesubscription courseSubscription)
    {
        // The chosen subscription id is also written into regResponseCommand, which is passed on
        // to the EMI screen together with the id itself.
        regResponseCommand.setCourseSubscriptionId(courseSubscription.getCourseSubscriptionId());

        AppNavigator.defineEMIActivity(context, regResponseCommand.getEnquiryNo(), courseSubscription.getCourseSubscriptionId(),
                studentName, null, regResponseCommand, null);
    }


    public void feesSchedule() {
        AppNavigator.feesSchedule(context, scheduleParam, null);
    }

    private void openStudentFeedbackList() {
        AppNavigator.feedbackList(context, studentId, studentName);
    }

    private void sendNotification() {
        // The contact id is sent as text; a null contact id would throw here.
        AppNavigator.sendNotification(context, regResponseCommand.getContactId().toString());
    }

    /**
     * Asks for confirmation first; only the confirm button sends the delete request.
     */
    private void deleteStudent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm")
                .setMessage("Are you sure to delete student ?")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> param = new HashMap<String, Object>(0);
                        param.put("studentId", studentId);
                        DeleteStudentAsyncTask task = new DeleteStudentAsyncTask();
                        task.execute(param);
                    }
                })
                .setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();

        // The buttons are recolored in onShow because AlertDialog creates its buttons only when
        // the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });

        dialog.show();
    }

    //***************************************onclick Events********************************************************

    class MyOnclickListener implements View.OnClickListener {

        /**
         * Each tile and its text label lead to the same action; ids not listed are ignored.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layoutNotification:
                    sendNotification();
                    break;
                case R.id.layoutPay:
                    makePayment(v);
                    break;
                case R.id.tvPay:
                    makePayment(v);
                    break;
                case R.id.layoutDefineEMI:
                    defineEMI();
                    break;
                case R.id.layoutReAdmission:
                    getReAdmission();
                    break;
                case R.id.tvReAdmission:
                    getReAdmission();
                    break;
                case R.id.layoutDynamicFields:
                    AppNavigator.dynamicFieldsForm(context,studentId,null);
                    break;
                case R.id.tvDefineEMI:
                    defineEMI();
                    break;
                case R.id.layoutFullview:
                    getStudentFullview();
                    break;
                case R.id.tvFullview:
                    getStudentFullview();
                    break;
                case R.id.layoutPhoto:
                case R.id.tvPhoto:
                    openCaptureImage(v);
                    break;
                case R.id.layoutFeesSchedule:
                    feesSchedule();
                    break;
                case R.id.tvDeleteStudent:
                    deleteStudent();
                    break;
                case R.id.layoutDeleteStudent:
                    deleteStudent();
                    break;
                case R.id.layoutStudentFeedback:
                    openStudentFeedbackList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the parameter map through execute rather than a constructor and shows a loading
     * message while the request runs.
     */
    class DeleteStudentAsyncTask extends AsyncTask<Map, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Deleting .\nPlease wait...");
        }

        @Override
        protected String doInBackground(Map... params) {
            Map<String, Object> paramMap = params[0];
            // The delete request goes out as a "Get" call with the student id and the stored
            // access token.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/deleteStudent",
                    "Get", paramMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty, flagged or errored reply is a failure. Only the exact body "true", in any
            // letter case, counts as success; any other body is also reported as a failure.
            if (HttpUtil.isFailed(result) || HttpUtil.hasError(result) || StringUtility.isEmpty(result)) {
                Log.e("deleteStudent()-->", result);
                customDialogWithMsg.showFailMessage("Failed to delete student", true);
            } else if (result.equalsIgnoreCase("true")) {
                customDialogWithMsg.dismiss();
                Toast.makeText(context, "Student deleted successfully", Toast.LENGTH_LONG).show();
                // After a delete, the user goes back to the student list for this institute and
                // this screen closes, since the student no longer exists.
                AppNavigator.studentList(context, instituteId, instCode);
                finish();
            } else {
                Log.e("deleteStudent()-->", result);
                customDialogWithMsg.showFailMessage("Failed to delete student", true);
            }
        }

    }

    /**
     * Uploads fileForMultipart as the "imageUpload" part of a multipart request, with role and
     * user id as form fields.
     */
    public class SaveProfilePictureAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param = new HashMap<String, Object>();

        public SaveProfilePictureAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "";
            String charset = "UTF-8";

            String imageField = "imageUpload";
            try {

                String requestURL = UrlHelper.getEisRestUrlWithRole(context) + "/updateUserProfilePictureMultipart";

                MultipartUtility multipart = new MultipartUtility(requestURL, charset, PrefHelper.get(context).getAccessToken());

                multipart.addFilePart(imageField, fileForMultipart);

                // The role field is left out when role is null; the user id field is left out when
                // it is null or 0.
                if (role != null && role != "") {
                    multipart.addFormField("role", "" + role);
                }
                if (userId != null && userId != 0) {
                    multipart.addFormField("userId", "" + String.valueOf(userId));
                }
                response = multipart.finish();

            } catch (Throwable ex) {
                Log.e("SaveProfilePicture->", "== Exception in updating user profile pic: " + ex);
                response = "ERROR: Failed to update profile";
            }
            return response;
        }

        @Override
        protected void onPreExecute() {

            customDialogWithMsg.showLoading("Saving student profile picture...");

        }

        /**
         * Runs instead of onPostExecute if the task is cancelled, so the loading dialog still
         * closes.
         */
        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }

        @Override
        protected void onPostExecute(String result) {
            // A failure is recognized by the "ERROR" prefix or by an error marker in the server's
            // reply. Any other response is shown as a success.
            if (result.startsWith("ERROR") || HttpUtil.hasError(result)) {
                customDialogWithMsg.showFailMessage("Failed to update profile photo", true);
                Log.e("Execute-UpdatePic->", "" + "Failed to update profile photo" + result);
            } else {
                customDialogWithMsg.showSuccessMessage("Student profile picture is saved.", true);
            }
        }
    }

    /**
     * Posts the student id to the course-wise payment endpoint and sends the raw reply to
     * getCourseWisePaymentCommandSuccessHandler, which also closes the loading dialog.
     */
    class GetCourseWisePaymentDetailAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public GetCourseWisePaymentDetailAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Getting payment detail...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context)
                            + "/prepareCourseWisePaymentCommand", "post",
                    param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getCourseWisePaymentCommandSuccessHandler(result);
        }
    }

    /**
     * Posts the student id to the plain payment endpoint and sends the raw reply to
     * getPaymentCommandSuccessHandler.
     */
    class GetPaymentDetailAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public GetPaymentDetailAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Getting payment detail...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context)
                            + "/preparePaymentCommand", "post",
                    param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getPaymentCommandSuccessHandler(result);
        }
    }

    /**
     * Fetches the student's course subscriptions for the popup; it shows no loading dialog of its
     * own because the popup shows a loading layout until prepareCourseSubView runs.
     */
    class GetSubscribedCoursesAsyncTask extends AsyncTask<Void, Void, String>
    {
        Map<String, Object> param;
        public GetSubscribedCoursesAsyncTask(Map<String, Object> param)
        {
            this.param = param;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context)
                            +"/getSubscribedCourses", "post",
                    param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // On any failure, including a reply that does not parse into a list, the popup opened
            // by defineEMI is dismissed and a toast explains why.
            if (HttpUtil.hasError(result) || HttpUtil.isFailed(result) || StringUtility.isEmpty(result)) {
                Toast.makeText(context, "Failed to get subscribed courses", Toast.LENGTH_LONG).show();
                courseSubscriptionDialog.dismiss();
            } else {
                List<Coursesubscription> coursesubscriptions = JsonUtil.jsonToList(result,Coursesubscription.class);
                if(coursesubscriptions!=null){
                    prepareCourseSubView(coursesubscriptions);

                }else {
                    Toast.makeText(context, "Failed to get subscribed courses", Toast.LENGTH_LONG).show();
                    courseSubscriptionDialog.dismiss();
                }

            }

        }
    }
}
