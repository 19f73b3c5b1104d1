/*
 * Shows the answer sheets of one assignment submission and lets the user add more. onCreate reads
 * the ids, the isPdf flag and any pre-picked PDF Uris from the launching Intent, and
 * initComponents sets which buttons show based on role and on whether a submission id was passed.
 * The grid is filled by AnswersActivityService.loadAnswers, and setDetails draws the header, marks
 * and reevaluation controls from an OfflineAssignmentAnswerDto. Photos go from openCamera to the
 * camera, then the cropper, then submitAnswer, and PDFs go from choosePDFFromDevice to the picker,
 * then submitAnswerPdf, each uploaded as soon as it is picked. submissionId is shared by uploads,
 * reloads and the delete request, and setDetails can replace it with the server's id.
 */
package net.selsavan.eisdigital.assignment.act;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.assignment.dto.AddAssignmentMarksDto;
import com.selsavan.assignment.dto.OfflineAssignmentAnswerDto;
import com.selsavan.assignment.dto.ReevaluationRequest;
import com.selsavan.assignment.dto.ReevaluationRequestQuestion;
import com.selsavan.util.LabelValueBean;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.service.AnswersActivityService;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.FilePath;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.PercentUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;

public class AssignmentAnswersActivity extends AppCompatActivity {

    @BindView(R.id.tvAssignmentName)
    TextView tvAssignmentName;
    @BindView(R.id.tvFacultyName)
    TextView tvFacultyName;
    @BindView(R.id.tvSubmissionTime)
    TextView tvSubmissionTime;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.btnAdd)
    public Button btnAdd;
    @BindView(R.id.cardViewDetails)
    CardView cardViewDetails;
    /**
     * Content Uri of the MediaStore row created in openCamera, which the camera app fills through
     * EXTRA_OUTPUT and onActivityResult then decodes. It is saved under the key "cameraImageUri"
     * because the activity can be destroyed while the camera is in front.
     */
    Uri cameraImageUri;
    @BindView(R.id.layoutMarks)
    LinearLayout layoutMarks;
    @BindView(R.id.tvTotalMarks)
    TextView tvTotalMarks;
    @BindView(R.id.tvOutOfMarks)
    TextView tvOutOfMarks;
    @BindView(R.id.tvPercentage)
    TextView tvPercentage;
    @BindView(R.id.btnUpdateMarks)
    Button btnUpdateMarks;
    @BindView(R.id.tvReevaluationRequested)
    TextView tvReevaluationRequested;
    @BindView(R.id.layoutDeleteAssignmentSubmission)
    LinearLayout layoutDeleteAssignmentSubmission;
    @BindView(R.id.tvDeleteAssignmentSubmission)
    TextView tvDeleteAssignmentSubmission;
    @BindView(R.id.tvHintAddAns)
    public TextView tvHintAddAns;


    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * All three come from Intent extras with default 0, so a missing extra reads the same as "no
     * submission yet". setDetails can later replace submissionId with the DTO's
     * submissionAssignmentId.
     */
    private Integer submissionId, offlineAssignmentId, studentId;
    private AnswersActivityService answersActivityService;
    private PermissionUtility permissionUtility;
    private CustomDialogWithMsg customDialogWithMsg;
    /**
     * Chooses the add action: true sends both add controls to the PDF picker, false or missing
     * sends them to the camera.
     */
    private Boolean isPdf;
    /**
     * Null when the Intent carries no "uriPdfList" extra, and setGallerySelectedPdfInView checks
     * for that before uploading.
     */
    private List<Uri> uriPdfList;
    InstFormConfigDao instFormConfigDao;

    Long maxFileSize = 0L, totalFileSize = 0L;

    /**
     * Used as a case label in the same switch as RequestCode.CAMERA_REQUEST_CODE and the crop
     * request code, so it must differ from both for that switch to compile.
     */
    private final int PICK_PDF_CODE = 103;

    public List<LabelValueBean> imagesPath = new ArrayList<>(0);

    /**
     * Set to true whenever a NEED_REFRESH result arrives. onBackPressed reads it to decide whether
     * to pass NEED_REFRESH back to the caller.
     */
    public boolean isRefreshNeededOnPrevActivity = false;
    /**
     * True when the screen opened with a nonzero submissionId. It lets back leave without the
     * confirmation dialog.
     */
    boolean isAnswerSubmittedEarlier = false;
    @BindView(R.id.btnRequestReevaluation)
    Button btnRequestReevaluation;

    /**
     * Institute setting read once in initComponents. In the shown code it only gates the
     * delete-submission option in setDetails.
     */
    private boolean uploadMultipleTimeAnswer = false;


    /**
     * Setup order matters: restore the saved Uri, inflate, bind views, read extras, build helpers,
     * upload pre-picked PDFs, then load the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the saved Uri has to be restored here, because
        // onActivityResult for the camera runs after onCreate and decodes that Uri.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.activity_assignment_answers);

        context = AssignmentAnswersActivity.this;
        // Binding must come before initComponents, which changes visibility and listeners on the
        // bound views.
        ButterKnife.bind(this);

        // The up arrow is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        offlineAssignmentId = getIntent()
                .getIntExtra("offlineAssignmentId", 0);
        submissionId = getIntent()
                .getIntExtra("submissionId", 0);
        studentId = getIntent()
                .getIntExtra("studentId", 0);
        isPdf = getIntent()
                .getBooleanExtra("isPdf", false);
        // The list holds PDFs chosen before this screen opened.
        uriPdfList = getIntent().getParcelableArrayListExtra("uriPdfList");

        // initComponents creates answersActivityService, which both calls below need.
        initComponents();

        // PDFs picked from the gallery are uploaded right away
        setGallerySelectedPdfInView();

        // Loads with the id from the Intent, which is 0 when the screen was opened for a new
        // submission.
        onSwipeRefresh();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera Uri so that a recreated activity can still find the photo.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }


    /**
     * Builds the helpers, hides every detail view until setDetails fills it, reads the
     * multiple-upload setting and wires the add and submit controls by role and by isPdf.
     */
    private void initComponents() {
        // from is a static method, so the call uses only the context argument.
        this.layoutInflater = layoutInflater.from(context);
        answersActivityService = new AnswersActivityService(context);
        permissionUtility = new PermissionUtility(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        instFormConfigDao = new InstFormConfigDao(context);

        // All detail views start hidden, and setDetails shows only those for which the DTO has
        // data.
        tvAssignmentName.setVisibility(View.GONE);
        tvFacultyName.setVisibility(View.GONE);
        btnUpdateMarks.setVisibility(View.GONE);
        btnRequestReevaluation.setVisibility(View.GONE);
        tvSubmissionTime.setVisibility(View.GONE);
        layoutMarks.setVisibility(View.GONE);
        cardViewDetails.setVisibility(View.GONE);
        tvReevaluationRequested.setVisibility(View.GONE);

        // The setting is looked up per institute, using the institute id stored in PrefHelper.
        uploadMultipleTimeAnswer = instFormConfigDao.getConfigBoolean(
                ConfigPropName.upload_multiple_time_answer,
                ConfigFormName.assignment_setting,
                PrefHelper.get(context).getInstId());


        // An existing submission is read-only for a student, with add, submit and the hint hidden.
        // Any other role keeps add and submit so they can still attach answers.
        if (submissionId != null && submissionId != 0) {
            btnAdd.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
            tvHintAddAns.setVisibility(View.GONE);
            isAnswerSubmittedEarlier = true;
            // The role test ignores case, and every role other than "Student" is treated as staff.
            if(!PrefHelper.get(context).getRole().equalsIgnoreCase("Student")){
                btnAdd.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
        } else {
            //---------------for showing some warning msg--------------------------------------START
            if(PrefHelper.get(context).getRole().equalsIgnoreCase("Student")){
                customDialogWithMsg.showDialogMessage("Be careful", "You have only one chance to submit your answer sheet within time.", false);
            }
            //---------------for showing some warning msg--------------------------------------END

            isAnswerSubmittedEarlier = false;
            // For a new submission the hint and the add button are shown. btnSubmit is not touched
            // in this branch, so it keeps the visibility set in the layout.
            tvHintAddAns.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
        }

        // isPdf is a Boolean, so the null check comes before unboxing. In PDF mode both the hint
        // and the add button open the same picker.
        if (isPdf != null && isPdf) {
            tvHintAddAns.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pdf, 0, 0, 0);
            tvHintAddAns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePDFFromDevice();
                }
            });

            // Replaces the add button's left icon with the PDF icon, to match the hint.
            btnAdd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pdf, 0, 0, 0);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePDFFromDevice();
                }
            });
        } else {
            // In photo mode both controls start the camera flow. openCamera does nothing unless
            // all three permissions are already granted.
            tvHintAddAns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning NEED_REFRESH tells the caller to refresh its list. The answers were already
                // uploaded one by one, so submit only closes the screen.
                Intent intent = new Intent();
                setResult(RequestCode.NEED_REFRESH, intent);
                finish();
            }
        });

    }


    /**
     * Reloads the grid for the current submissionId. This runs at start and after each
     * NEED_REFRESH result, so once setDetails has stored the server id, reloads use that id.
     */
    public void onSwipeRefresh() {
        answersActivityService.loadAnswers(submissionId, gridView);
    }


    /**
     * Works out once whether every reevaluation request is closed, then takes the faculty or the
     * student branch. After that it shows the shared card, adopts the server submission id and
     * draws the header and marks summary.
     */
    public void setDetails(final OfflineAssignmentAnswerDto dto) {

        // true when every reevaluation request has been handled

        boolean isAllReevaluationRequestSolved = true;
        // The flag stays true for a null or empty request list. With two requests where only the
        // second is not reevaluated, the loop sets false at the second and stops.
        if (dto.getReevaluationRequests() != null && !dto.getReevaluationRequests().isEmpty()) {
            for (ReevaluationRequest reevaluationRequest : dto.getReevaluationRequests()) {
                if(!reevaluationRequest.getIsReevaluated()){
                    isAllReevaluationRequestSolved = false;
                    break;
                }
            }
        }

        // Every role other than "Student" takes the faculty branch.
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {

            // for Faculty

            if (StringUtility.isNotEmpty(dto.getStudentName())) {
                // The activity title shows the student's name so staff can see whose sheet this
                // is.
                super.setTitle(dto.getStudentName());
            }

            // Staff never see the request button, and its listener is cleared as well.
            btnRequestReevaluation.setVisibility(View.GONE);
            btnRequestReevaluation.setOnClickListener(null);

            // The button opens marks entry for this submission's id.
            btnUpdateMarks.setVisibility(View.VISIBLE);
            btnUpdateMarks.setOnClickListener(null);
            btnUpdateMarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppNavigator.assignmentMarksEntry(
                            context,
                            dto.getSubmissionAssignmentId());
                }
            });

            // The label changes only while a request is pending. In every other case the button
            // keeps its current text.
            if (!isAllReevaluationRequestSolved) {
                btnUpdateMarks.setText("Reevaluation");
            }


            // The pending-request banner is for students only, so it is always hidden here.
            tvReevaluationRequested.setVisibility(View.GONE);

        } else {

            // for Student

            btnUpdateMarks.setVisibility(View.GONE);
            // Both buttons start hidden with no listener, and the checks below decide whether the
            // request button comes back.
            btnRequestReevaluation.setVisibility(View.GONE);
            btnUpdateMarks.setOnClickListener(null);
            btnRequestReevaluation.setOnClickListener(null);

            // A student can ask for reevaluation only when all of these hold: a nonzero allowance,
            // marks already given, fewer requests than the allowance, and no request still open.
            // With an allowance of 2 and one closed request, the size 1 is below 2, so the button
            // shows. If that request were still open, it stays hidden.
            if (dto.getReevaluationCount() != null && dto.getReevaluationCount() > 0) {

                if (dto.getMarks() != null && !dto.getMarks().isEmpty()) {

                    if (dto.getReevaluationRequests() == null ||
                            dto.getReevaluationRequests().size() < dto.getReevaluationCount()) {

                        if (isAllReevaluationRequestSolved) {
                            btnRequestReevaluation.setVisibility(View.VISIBLE);
                            btnRequestReevaluation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppNavigator.openReevaluationForm(
                                            context,
                                            dto
                                    );

                                }
                            });
                        }
                    }
                }

            }

            // Deleting is offered only when the setting allows repeat uploads, a server submission
            // exists, the test time has not expired (null counts as not expired) and no marks have
            // been given.
            if(uploadMultipleTimeAnswer && dto!=null
                    && dto.getSubmissionAssignmentId()!=null && dto.getSubmissionAssignmentId()>0
                    && (dto.getTestTimeExpiry()==null || dto.getTestTimeExpiry()==false)
                    && (dto.getMarks()==null || dto.getMarks().isEmpty())) {

                layoutDeleteAssignmentSubmission.setVisibility(View.VISIBLE);
                tvDeleteAssignmentSubmission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAssignmentSubmission();
                    }
                });
            }

            // The banner shows only while at least one request is still open.
            if (dto.getReevaluationRequests() != null && !dto.getReevaluationRequests().isEmpty()) {

                if (!isAllReevaluationRequestSolved) {
                    tvReevaluationRequested.setVisibility(View.VISIBLE);
                } else {
                    tvReevaluationRequested.setVisibility(View.GONE);
                }

            } else {
                tvReevaluationRequested.setVisibility(View.GONE);
            }

        }

        // The card becomes visible for both roles once a DTO arrives.
        cardViewDetails.setVisibility(View.VISIBLE);

        // A nonzero server id replaces the Intent's id, so later uploads, reloads and the delete
        // request all target this submission. A null or 0 id keeps the current one.
        if (dto.getSubmissionAssignmentId() != null && dto.getSubmissionAssignmentId() != 0) {
            submissionId = dto.getSubmissionAssignmentId();
        }

        // Each header field is shown only when its text is not empty, and otherwise hidden.
        if (StringUtility.isNotEmpty(dto.getAssignmentName())) {
            tvAssignmentName.setVisibility(View.VISIBLE);
            tvAssignmentName.setText(dto.getAssignmentName());
        } else {
            tvAssignmentName.setVisibility(View.GONE);
        }


        if (StringUtility.isNotEmpty(dto.getFacultyName())) {
            tvFacultyName.setVisibility(View.VISIBLE);
            tvFacultyName.setText(dto.getFacultyName());
        } else {
            tvFacultyName.setVisibility(View.GONE);
        }

        if (StringUtility.isNotEmpty(dto.getSubmissionTimeStr())) {
            tvSubmissionTime.setVisibility(View.VISIBLE);
            // The newline puts the time on the line under the word "Submitted".
            tvSubmissionTime.setText("Submitted\n" + dto.getSubmissionTimeStr());
        } else {
            tvSubmissionTime.setVisibility(View.GONE);
        }

        // The marks summary appears only when at least one mark entry exists.
        if (dto.getMarks() != null && !dto.getMarks().isEmpty()) {

            Float totalMarks = 0f;

            for (AddAssignmentMarksDto addAssignmentMarksDto : dto.getMarks()) {
                // As in showAllMarks, a null mark is skipped. The percentage is
                // totalMarks over getTotalMark, so 15 out of 20 shows "75 %".
                if (addAssignmentMarksDto.getMarks() != null) {
                    totalMarks += addAssignmentMarksDto.getMarks();
                }
            }

            tvTotalMarks.setText(AmountFormatter.doubleFormatter(totalMarks));
            // The total mark is printed as it is, after "out of ".
            tvOutOfMarks.setText("out of " + dto.getTotalMark());
            // getTotalMark must be non-null here, because floatValue is called on it.
            String per = AmountFormatter.doubleFormatter(PercentUtil.calcPerc(totalMarks, dto.getTotalMark().floatValue()).floatValue());
            tvPercentage.setText(per + " %");

            layoutMarks.setVisibility(View.VISIBLE);

            // Tapping the summary opens the breakdown for each question.
            layoutMarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAllMarks(dto);
                }
            });

        } else {
            layoutMarks.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a popup with one row per mark entry. Rows are numbered 1, 2, 3 in list order, not by
     * question number. Under each row it lists every request question, from any request, whose
     * questionNo matches that entry's questionNumber, and it adds up the total the same way
     * setDetails does.
     */
    private void showAllMarks(OfflineAssignmentAnswerDto dto) {

        View popView = layoutInflater.inflate(R.layout.layout_all_assignment_marks_popup, null);
        LinearLayout layoutAllMarks = popView.findViewById(R.id.layoutAllMarks);
        layoutAllMarks.removeAllViews();

        // k counts rows. After the loop it equals the number of mark entries, so three entries
        // give rows 1 to 3 and a total of 3.
        int k = 0;
        Float totalMarks = 0f;

        // Null marks are skipped in the total, but they still get a numbered row.
        for (AddAssignmentMarksDto addAssignmentMarksDto : dto.getMarks()) {

            if (addAssignmentMarksDto.getMarks() != null) {
                totalMarks += addAssignmentMarksDto.getMarks();
            }

            View view = layoutInflater.inflate(R.layout.layout_assignment_marks_view, null);
            TextView tvQuestionNo = view.findViewById(R.id.tvQuestionNo);
            tvQuestionNo.setText(++k + "");

            TextView tvMarks = view.findViewById(R.id.tvMarks);
            tvMarks.setText(AmountFormatter.doubleFormatter(addAssignmentMarksDto.getMarks()));

            // The container is final so the click listener below can reach it. It starts hidden,
            // and the icon and label are INVISIBLE rather than GONE, so rows keep the same layout
            // whether or not a request matches.
            final LinearLayout layoutReevaluationInfo = view.findViewById(R.id.layoutReevaluationInfo);
            layoutReevaluationInfo.setVisibility(View.GONE);
            layoutReevaluationInfo.removeAllViews();

            ImageView img_reevaluation = view.findViewById(R.id.img_reevaluation);
            img_reevaluation.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tvReevaluation).setVisibility(View.INVISIBLE);


            // Searches every request and every question in it, because requests for one question
            // can be spread over several requests.
            if (dto.getReevaluationRequests() != null && !dto.getReevaluationRequests().isEmpty()) {
                for (ReevaluationRequest reevaluationRequest : dto.getReevaluationRequests()) {
                    if (reevaluationRequest.getReevaluationRequestQuestionList() != null && !reevaluationRequest.getReevaluationRequestQuestionList().isEmpty()) {
                        for (ReevaluationRequestQuestion reevaluationRequestQuestion : reevaluationRequest.getReevaluationRequestQuestionList()) {

                            // Objects.equals does not throw on null, and two null numbers count as
                            // a match.
                            if (java.util.Objects.equals(reevaluationRequestQuestion.getQuestionNo(), addAssignmentMarksDto.getQuestionNumber())) {
                                View layoutReevaluation = layoutInflater.inflate(R.layout.layout_reevaluated_detail_row, null);
                                TextView tvGivenMarks = layoutReevaluation.findViewById(R.id.tvGivenMarks);
                                tvGivenMarks.setText(AmountFormatter.doubleFormatter(reevaluationRequestQuestion.getOldMarks()));

                                TextView tvExpectedMarks = layoutReevaluation.findViewById(R.id.tvExpectedMarks);
                                tvExpectedMarks.setText(AmountFormatter.doubleFormatter(reevaluationRequestQuestion.getExpectedMarks()));

                                TextView tvActualUpdatedMarks = layoutReevaluation.findViewById(R.id.tvActualUpdatedMarks);
                                // A null or zero new mark shows as N/A.
                                if (reevaluationRequestQuestion.getNewMarks() != null
                                        && reevaluationRequestQuestion.getNewMarks() != 0) {
                                    tvActualUpdatedMarks.setText(AmountFormatter.doubleFormatter(reevaluationRequestQuestion.getNewMarks()));
                                } else {
                                    tvActualUpdatedMarks.setText("N/A");
                                }

                                TextView tvReason = layoutReevaluation.findViewById(R.id.tvReason);
                                tvReason.setText(reevaluationRequestQuestion.getRequestReason());

                                TextView tvFacultyResponseHeading = layoutReevaluation.findViewById(R.id.tvFacultyResponseHeading);
                                TextView tvFacultyResponse = layoutReevaluation.findViewById(R.id.tvFacultyResponse);

                                // The heading and the text are hidden together when there is no
                                // faculty response, so no empty heading is left.
                                if (StringUtility.isEmpty(reevaluationRequestQuestion.getFacultyResponse())) {
                                    tvFacultyResponseHeading.setVisibility(View.GONE);
                                    tvFacultyResponse.setVisibility(View.GONE);
                                } else {
                                    tvFacultyResponseHeading.setVisibility(View.VISIBLE);
                                    tvFacultyResponse.setVisibility(View.VISIBLE);
                                    tvFacultyResponse.setText(reevaluationRequestQuestion.getFacultyResponse());
                                }


                                // The icon and label appear only on rows that have at least one
                                // matching request question.
                                img_reevaluation.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.tvReevaluation).setVisibility(View.VISIBLE);
                                // Each match sets the same listener again, and it toggles the
                                // single shared container. So a row with several matches opens all
                                // of its detail rows at once.
                                img_reevaluation.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (layoutReevaluationInfo.getVisibility() == View.VISIBLE) {
                                            layoutReevaluationInfo.setVisibility(View.GONE);
                                        } else {
                                            layoutReevaluationInfo.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                                // Each match adds its own detail row, so matches stack in the
                                // order the requests and questions appear.
                                layoutReevaluationInfo.addView(layoutReevaluation);
                            }
                        }
                    }

                }
            }


            layoutAllMarks.addView(view);

        }

        TextView tvTotalQuestions = popView.findViewById(R.id.tvTotalQuestions);
        tvTotalQuestions.setText(k + "");

        TextView tvTotalMarks = popView.findViewById(R.id.tvTotalMarks);
        tvTotalMarks.setText(AmountFormatter.doubleFormatter(totalMarks));

        // The Close button has no listener, so it only dismisses the dialog, which uses the
        // CustomAlertDialog style.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        AlertDialog alertDialog = dialog
                .setView(popView)
                .setPositiveButton("Close", null)
                .create();

        // A tap outside the dialog also closes it.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it follows the same confirmation and result
        // logic as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets result NEED_REFRESH only if a child screen asked for a refresh. A first-time submitter must
     * confirm before leaving.
     */
    @Override
    public void onBackPressed() {
        if (isAnswerSubmittedEarlier) {
            // setResult must run before finish, or the caller gets no NEED_REFRESH.
            if (isRefreshNeededOnPrevActivity) {
                Intent intent = new Intent();
                setResult(RequestCode.NEED_REFRESH, intent);
            }
            finish();
        } else {
            // Only the confirming button finishes the activity. Dismissing the dialog keeps the
            // user on the screen.
            customDialogWithMsg.showConfirmationDialog("Are you sure to leave this page ?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (isRefreshNeededOnPrevActivity) {
                        Intent intent = new Intent();
                        setResult(RequestCode.NEED_REFRESH, intent);
                    }
                    finish();
                }
            });
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are routed by request code. CAMERA_REQUEST_CODE is the camera
        // capture started in openCamera, CROP_IMAGE_ACTIVITY_REQUEST_CODE is the crop screen's result
        // and PICK_PDF_CODE is the PDF picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case PICK_PDF_CODE:
                    if (resultCode == RESULT_OK) {
                        try {

                            // A multi-select pick (EXTRA_ALLOW_MULTIPLE) returns its files in the
                            // clip data and no getData; a submission takes one PDF, so the first
                            // picked file is used.
                            Uri selectedPdfUri = data.getData() != null ? data.getData() : data.getClipData().getItemAt(0).getUri();

                            File file = null;

                            String tempPdfPath;
                            // Some Uris make FilePath.getPath throw IllegalArgumentException. In
                            // that case the content is copied to a local file and that file's path
                            // is used instead.
                            try {
                                tempPdfPath = FilePath.getPath(context, selectedPdfUri);
                            } catch (IllegalArgumentException e) {
                                tempPdfPath = FileUtility.getFileFromAnyLocation(context, selectedPdfUri).getPath();
                            }

                            // An empty path, for example one FilePath could not resolve, also
                            // falls back to a local copy.
                            if (StringUtility.isEmpty(tempPdfPath)) {
                                file = FileUtility.getFileFromAnyLocation(context, selectedPdfUri);
                            } else {
                                file = new File(tempPdfPath);
                            }


                            // make sure the file can be opened, otherwise copy it from the uri
                            try {
                                // Opening and closing a stream only tests that the file can be
                                // read. Only FileNotFoundException triggers the copy, and any
                                // other failure goes to the outer catch.
                                FileInputStream fileInputStream = new FileInputStream(file);
                                fileInputStream.close();
                            } catch (FileNotFoundException fileNotFoundException) {
                                file = FileUtility.getFileFromAnyLocation(context, selectedPdfUri);
                            }

                            // Uploads right away using the current submissionId, and the service
                            // refreshes the grid it is given.
                            answersActivityService.submitAnswerPdf(submissionId, offlineAssignmentId, studentId, gridView, file);

                        } catch (Exception e) {
                            // Any failure, including a result that has neither data nor clip data,
                            // ends here and shows the exception's message as a toast.
                            totalFileSize = totalFileSize - 0;
                            e.printStackTrace();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // The camera wrote the full-size photo to cameraImageUri through EXTRA_OUTPUT, so
                // the data Intent is not read here. If the activity was recreated while the camera was open,
                // cameraImageUri is restored from the saved state bundle.
                case RequestCode.CAMERA_REQUEST_CODE:
                    try {

                        Bitmap bm = null;
                        // ImageDecoder exists from API 28 (P), so older devices decode the photo
                        // with MediaStore.Images.Media.getBitmap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), cameraImageUri);
                            bm = ImageDecoder.decodeBitmap(source);
                        } else {
                            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), cameraImageUri);
                        }
                        // The photo is stored as a temp JPEG at quality 100 so that the cropper
                        // gets a file Uri. The cropped result then returns here under request code
                        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        File file = FileUtility.storeTempJpegImage(bm, "temp_assignment_answer", 100, context);

                        // The cropper starts from the temp file, and its result comes back to this
                        // same method.
                        CropImage.activity(
                                Uri.fromFile(file)
                        ).start(this);


                    } catch (IOException e) {
                        // Only IOException is caught here, so a decode or store failure shows
                        // "Failed to load photo" and no crop starts.
                        e.printStackTrace();
                        Toast.makeText(context, "Failed to load photo", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    try {
                        // The crop library reads its result from the Intent, and getUri points to
                        // the cropped image.
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        Uri resultUri = result.getUri();
                        Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                        // The cropped bitmap is uploaded at once, the same way a PDF is.
                        answersActivityService.submitAnswer(submissionId, offlineAssignmentId, studentId, gridView, bm);

                    } catch (Exception e) {
                        // Any failure while reading the crop or uploading shows one generic toast.
                        Toast.makeText(context, "Failed to crop", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

            // A crop error comes back with the library's error result code, not RESULT_OK, so it
            // is checked outside the switch.
            Toast.makeText(context, "Failed to crop Image", Toast.LENGTH_SHORT).show();

        }

        // Result code NEED_REFRESH comes from any child screen (marks entry, reevaluation form) and from
        // this screen's own submit button. It marks the caller for a refresh and reloads the grid
        // here, whatever request code produced it.
        if (resultCode == RequestCode.NEED_REFRESH) {
            isRefreshNeededOnPrevActivity = true;
            onSwipeRefresh();
        }

    }


    // copies the content of the uri into the temp directory and returns its path, or null on failure
    private String createTempFile(Context context, Uri uri) {
        // Used only as the fallback in setGallerySelectedPdfInView. It returns the copy's path
        // under FileUtility.TEMP, or null when any step throws.
        InputStream inputStream =null;
        OutputStream outputStream = null;
        String destinationFilename = null;
        try {


            inputStream = context.getContentResolver().openInputStream(uri);

            // The temp directory is created before the copy is opened for writing.
            FileUtility.createTempDIR();

            String displayName = FileUtility.getFileName(context,uri);
            // getName drops any directory part of the display name, so the copy goes straight into
            // the temp folder.
            String fileName = displayName == null ? null : new File(displayName).getName();

            destinationFilename = FileUtility.TEMP+"/"+fileName;

            outputStream = new FileOutputStream(destinationFilename);

            // Copies in 1000-byte chunks. read returns -1 at the end of the stream, which stops
            // the loop.
            byte[] buf = new byte[1000];

            int len;
            while ((len = inputStream.read(buf, 0, 1000)) >= 0) {

                outputStream.write(buf, 0, len);

            }
        } catch (Exception ex) {
            // Returning null tells the caller to skip this Uri, and the finally block still closes
            // whichever streams were opened.
            return null;
        } finally {
            try {
                // If openInputStream or the FileOutputStream failed, one of the streams is null
                // and is not closed.
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destinationFilename;
    }


    /**
     * Any permission request result retries openCamera, so granting one permission while another
     * is still missing leaves openCamera doing nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as after a cancelled request, counts as denied. Request codes
        // for write storage, read storage and camera all retry openCamera, which re-checks all
        // three permissions.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE:
                    openCamera();
                    break;
                case PermissionUtility.PERMISSION_READ_STORAGE_REQUEST_CODE:
                    openCamera();
                    break;
                case PermissionUtility.PERMISSION_CAMERA_REQUEST_CODE:
                    openCamera();
                    break;
                default:
                    break;
            }
        } else {
            // On denial nothing is retried, and only a toast is shown.
            Toast.makeText(context, "Permission Denied!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only when camera, write and read storage are all granted. It creates an empty
     * MediaStore image row, gives its Uri to the camera, and then waits for CAMERA_REQUEST_CODE in
     * onActivityResult.
     */
    private void openCamera() {
        if (permissionUtility.isCameraGranted()
                && permissionUtility.isWriteStorageGranted()
                && permissionUtility.isReadStorageGranted()
        ) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "camera_picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "assignment_answer_image");
            // The new row's Uri is kept in the field, so the result handler and the saved state
            // can find the photo.
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // This extra asks the camera for sensor-driven orientation, so the photo can be taken
            // in any rotation.
            i.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            startActivityForResult(i, RequestCode.CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Opens a chooser over ACTION_GET_CONTENT that is limited to openable PDF files. The result
     * arrives under PICK_PDF_CODE.
     */
    private void choosePDFFromDevice() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //restricts the selection to PDF files
        intent.setType("application/pdf");
        //allows to select data and return it
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // Several files can be picked, but the result handler uploads only the first.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        //forces the chooser dialog to come up every time regardless of whether there's a default
        startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_PDF_CODE);
    }


    /**
     * Asks for confirmation, then posts the current submissionId to the server for deletion in the
     * background. A failure leaves the grid as it is.
     */
    private void deleteAssignmentSubmission() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Confirm")
                .setMessage("Are you sure to delete previous Answers ?")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The server reads the id under the key "submissionAssignmentId".
                        Map map=new HashMap(0);
                        map.put("submissionAssignmentId",submissionId);

                        new DeleteAssignmentSubmissionAsyncTask().execute(map);

                    }
                })
                .setNegativeButton("Cancel", null)
        ;
        // The buttons are colored in onShow because getButton returns them only once the dialog is
        // shown.
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(getResources().getColor(R.color.colorPrimary));

                Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                c.setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        alertDialog.show();
    }

    /**
     * An inner class, so it uses the activity's dialog helper, service and submissionId. Each
     * instance runs one delete request.
     */
    class DeleteAssignmentSubmissionAsyncTask extends AsyncTask<Map,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog appears on the UI thread before the request starts.
            customDialogWithMsg.showLoading("Deleting .\nPlease wait...");

        }

        @Override
        protected String doInBackground(Map... maps) {
            // Only the first map passed to execute is used.
            Map params=maps[0];

            // POSTs to the role-specific REST base URL with the stored access token, off the main
            // thread.
            return HttpUtil.send(
                    context,
                    UrlHelper.getEisRestUrlWithRole(context) +
                            "/deleteStudentAssignmentSubmission",
                    "POST",
                    params,
                    PrefHelper.get(context).getAccessToken()
            );
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A response that HttpUtil marks as failed or errored, or an empty body, shows the
            // failure message.
            if(HttpUtil.isFailed(s) || HttpUtil.hasError(s) || StringUtility.isEmpty(s)){
                Log.e("()-->", s);
                customDialogWithMsg.showFailMessage("Failed to delete Answer",true);
            } else {

                // Success means the body is exactly "true", ignoring case, and the grid is then
                // reloaded. Any other body is logged and shown as a failure.
                if(s.equalsIgnoreCase("true")){
                    answersActivityService.loadAnswers(submissionId, gridView);
                } else {
                    Log.e("deleteSubmission()-->", s);
                    customDialogWithMsg.showFailMessage("Failed to delete answers",true);
                }
            }
        }
    }


    // uploads the PDFs picked from the gallery so they show up in the grid immediately
    private void setGallerySelectedPdfInView() {
        // PDFs handed over in uriPdfList are uploaded one at a time as the screen opens. When a
        // path cannot be resolved they are copied to temp first, and a failed copy is skipped.
        if (uriPdfList!=null && !uriPdfList.isEmpty()) {
            // Each Uri is uploaded on its own, with the submissionId that came from the Intent.
            for (Uri selectedPdfUri : uriPdfList) {

                String tempPdfPath;
                try {
                    tempPdfPath = FilePath.getPath(context, selectedPdfUri);
                } catch (IllegalArgumentException e) {
                    // When FilePath.getPath throws, the content is copied into the temp directory
                    // instead.
                    tempPdfPath = createTempFile(context, selectedPdfUri);
                }

                // A null path, whether FilePath found none or the copy failed, skips that Uri
                // without an upload.
                if (tempPdfPath == null) continue;

                File file = new File(tempPdfPath);

                answersActivityService.submitAnswerPdf(submissionId, offlineAssignmentId, studentId, gridView, file);
            }
            // The success toast appears once after the loop whenever the list was non-empty.
            Toast.makeText(context, "PDF uploaded successfully\nNow Click on the Submit button to submit your answer.", Toast.LENGTH_SHORT).show();
        }
    }
}
