/*
 * Shows one online test result fetched from the server and lets the user share a screenshot of it.
 * onCreate reads the result id from the launching intent, binds views in initComponents, then
 * starts FetchResultAsyncTask, which posts the id to the student or public endpoint. Its
 * onPostExecute hands the JSON back on the UI thread to successTaskHandler, which fills the
 * summary and builds subject rows or section blocks. It also sets dto, shareText and
 * isSectionWiseTest, which the share and revision menu actions read later. The summary layout
 * stays hidden until that fetch returns.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.selsavan.mobile.domain.TestResultDtoRest;
import com.selsavan.mobile.domain.TestResultSubjectDtoRest;
import com.selsavan.onlinetest.dto.SectionWiseResultDto;
import com.selsavan.onlinetest.dto.SubSectionWiseResultDto;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.customview.PercentView;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Implements OnRequestPermissionsResultCallback so the answer to a storage permission request
 * comes back to onRequestPermissionsResult, which resumes the pending share.
 */
public class TestResultViewActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final String LOG_TAG = "EISDIG_TestResultAct";
    LinearLayout linLayoutResultSummary;
    PercentView percentView;
    TextView tvTestName, tvTestResultMessage, tvAttenderName, tvOverallObtainedPercentage, tvScore, tvDate, tvTestDuration;
    LinearLayout linLayoutSubjectWiseDetail, llSubjectWiseSummarySection;
    TextView tvOverallCurrect, tvOverallWrong, tvOverallNotAttempt, tvOverallPartialCorrect, tvResult, tvOverallRank, tvOverallComment;
    Context context;
    /**
     * Read once when the activity is constructed; initComponents uses it to choose the separator
     * background.
     */
    int sdk = Build.VERSION.SDK_INT;
    /**
     * Holds 0 when the launching intent carries no result id, and is sent to the server unchanged
     * as otResultId.
     */
    Integer testResultId;
    /**
     * Assigned only by successTaskHandler after a successful parse; the revision menu action reads
     * its id and test name.
     */
    TestResultDtoRest dto;
    TextView percentage;
    /**
     * Built in successTaskHandler from the message, name, percentage and test name, and attached
     * as the share caption; it stays null until a result has loaded.
     */
    String shareText;
    LinearLayout llResult, llRank, llComment;
    View borderUpResult, borderUpRank, borderUpComment;
    CustomDialogWithMsg customDialogWithMsg;
    FetchResultAsyncTask fetchResultAsyncTask;
    PermissionUtility permissionUtility;
    /**
     * Kept from onCreateOptionsMenu so successTaskHandler can hide the revision entry for offline
     * tests.
     */
    MenuItem testRevisionMenuItem;
    /**
     * Turns true only when the response holds section-wise results, and is passed on to the
     * revision navigation.
     */
    boolean isSectionWiseTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_test_result_view);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The result id arrives under the key "ottestResultId"; getIntExtra falls back to 0 when
        // the key is missing.
        testResultId = getIntent().getIntExtra("ottestResultId", 0);

        // initComponents must run before renderResult, because the task's onPreExecute shows
        // customDialogWithMsg and onPostExecute writes into the bound views.
        initComponents();
        renderResult();
        UtilityService.setFooterTxt(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the only one handled. Only the first grant entry is checked: if it
            // is granted the share runs, and on denial or an empty result a toast is shown.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareResult();
                } else {

                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.result_share:
                // When the permission is not yet granted, nothing is shared here; the share
                // happens in onRequestPermissionsResult once a request with code 1 is granted.
                if (permissionUtility.isWriteStorageGranted()) {
                    shareResult();
                }
                return true;
            case R.id.action_test_revision:
                // Relies on dto having been filled by successTaskHandler, since the result id and
                // test name come from it.
                AppNavigator.stud.testRevision(context, dto.getOtTestResultId(), isSectionWiseTest, dto.getTestName());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of using the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (fetchResultAsyncTask != null) {
            fetchResultAsyncTask.cancel(true);
        }
        customDialogWithMsg.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.test_result, menu);
        testRevisionMenuItem = menu.findItem(R.id.action_test_revision);
        return true;
    }


    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        permissionUtility = new PermissionUtility(context);
        linLayoutResultSummary = findViewById(R.id.linLayoutResultSummary);
        // Hidden until a result is available; FetchResultAsyncTask.onPostExecute makes it visible
        // after successTaskHandler has filled it.
        linLayoutResultSummary.setVisibility(View.GONE);

        llSubjectWiseSummarySection = findViewById(R.id.llSubjectWiseSummarySection);
        linLayoutSubjectWiseDetail = findViewById(R.id.linLayoutSubjectWiseDetail);

        percentView = findViewById(R.id.percentView);
        tvTestName = findViewById(R.id.tvTestName);
        percentage = findViewById(R.id.percentage);
        tvTestResultMessage = findViewById(R.id.tvTestResultMessage);
        tvAttenderName = findViewById(R.id.tvAttenderName);
        tvOverallObtainedPercentage = findViewById(R.id.tvOverallObtainedPercentage);
        tvScore = findViewById(R.id.tvScore);
        tvDate = findViewById(R.id.tvDate);
        tvTestDuration = findViewById(R.id.tvTestDuration);

        tvOverallCurrect = findViewById(R.id.tvOverallCurrect);
        tvOverallWrong = findViewById(R.id.tvOverallWrong);
        tvOverallNotAttempt = findViewById(R.id.tvOverallNotAttempt);
        tvOverallPartialCorrect = findViewById(R.id.tvOverallPartialCorrect);
        tvResult = findViewById(R.id.tvResult);
        tvOverallRank = findViewById(R.id.tvOverallRank);
        tvOverallComment = findViewById(R.id.tvOverallComment);

        View separetorView = findViewById(R.id.viewSeparator);
        // Below API 21 the separator gets a plain colour; newer releases get the drawable
        // resource.
        if (sdk < Build.VERSION_CODES.LOLLIPOP) {
            separetorView.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
        } else {
            separetorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
        }

        borderUpResult = findViewById(R.id.borderUpResult);
        borderUpRank = findViewById(R.id.borderUpRank);
        borderUpComment = findViewById(R.id.borderUpComment);

        llResult = findViewById(R.id.llResult);
        llRank = findViewById(R.id.llRank);
        llComment = findViewById(R.id.llComment);
        // Wrapped so a failure while setting the footer is only printed and does not stop setup.
        try {
            UtilityService.setFooterTxt(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void shareResult() {
        // Takes a bitmap of the result summary only, not the whole screen.
        Bitmap bitmap = getScreenShot(linLayoutResultSummary);
        if (bitmap != null) {
            // Empties the screenshot folder first, so only the latest capture is kept on disk.
            FileUtility.deleteAllFiles(FileUtility.SCREENSHOTS_DIR);
            // The file name comes from the current time, using a 12-hour clock with an AM/PM
            // marker and underscores instead of colons, plus a .png suffix.
            File file = FileUtility.storeScreenshot(bitmap, DateUtility.dateToString(new Date(), "MMM-dd-yyyy-hh_mm_ssa") + ".png");
            shareImage(file);
        }
    }

    public Bitmap getScreenShot(View view) {
        // The bitmap takes the view's current laid-out size, so the view must already have been
        // measured and laid out.
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Lays the view out again at its present bounds before drawing it onto the bitmap-backed
        // canvas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        return bitmap;
    }

    private void shareImage(File file) {
        // Uses the application package name as the FileProvider authority, which must match the
        // provider declared in the manifest for getUriForFile to succeed.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Sends the PNG as an image stream together with a fixed subject and the shareText
        // caption.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Test result");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // Wrapped in a chooser; if no app can take the intent, the ActivityNotFoundException
            // becomes a toast.
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_LONG).show();
        }
    }

    private void renderResult() {
        fetchResultAsyncTask = new FetchResultAsyncTask();
        fetchResultAsyncTask.execute();
    }

    /**
     * Runs on the UI thread from onPostExecute. An error response is toasted as raw text and the
     * activity closes. Any exception while parsing or binding also closes it, after a log entry
     * and a toast.
     */
    private void successTaskHandler(String jsonStr) {
        try {
            if (HttpUtil.hasError(jsonStr)) {
                Toast.makeText(context, jsonStr, Toast.LENGTH_LONG).show();
                finish();
            } else {
                dto = JsonUtil.jsonToObject(jsonStr, TestResultDtoRest.class);
                tvTestName.setText(dto.getTestName());
                percentView.setPercentage(dto.getPercentage());

                // The circle label rounds to a whole number; for example, a percentage of 72.6
                // gives Math.round(72.6f) = 73 and shows "73%".
                long lPercent = Math.round(dto.getPercentage().floatValue());
                percentage.setText(lPercent + "%");
                Spanned spanned = UtilityService.htmlToText(dto.getMsg(), context);
                String message = "";
                if (spanned != null) {
                    message = spanned.toString();
                    // A message longer than 21 characters gets 20dip text, and shorter ones get
                    // 40dip; for example, "Pass" (4 characters) is drawn at 40dip.
                    if (message.length() > 21) {
                        tvTestResultMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    } else {
                        tvTestResultMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                    }
                }
                tvTestResultMessage.setText(message);
                // An empty message hides the line. Otherwise it turns red when it contains the
                // case-sensitive substring "Fail", and green in every other case.
                if (StringUtility.isEmpty(message)) {
                    tvTestResultMessage.setVisibility(View.GONE);
                } else {
                    if (message.contains("Fail")) {
                        tvTestResultMessage.setTextColor(getResources().getColor(R.color.red_matte));
                    } else {
                        tvTestResultMessage.setTextColor(getResources().getColor(R.color.green));
                    }
                    tvTestResultMessage.setVisibility(View.VISIBLE);
                }
                // When both correct and wrong counts are below 1, the count rows and their borders
                // are hidden. borderUpRank is set here and again by the rank check below; the
                // later setting wins.
                if (dto.getTotalCurrect() < 1 && dto.getTotalWrong() < 1) {
                    findViewById(R.id.totalCorrectLayout).setVisibility(View.GONE);
                    findViewById(R.id.borderUpWrong).setVisibility(View.GONE);
                    findViewById(R.id.totalWrong).setVisibility(View.GONE);
                    findViewById(R.id.borderUpTotalNotAtt).setVisibility(View.GONE);
                    findViewById(R.id.totalNotAttemptLayout).setVisibility(View.GONE);
                    findViewById(R.id.borderUpPartialCorrect).setVisibility(View.GONE);
                    findViewById(R.id.totalPartialCorrectLayout).setVisibility(View.GONE);
                    findViewById(R.id.borderUpRank).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.totalCorrectLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.borderUpWrong).setVisibility(View.VISIBLE);
                    findViewById(R.id.totalWrong).setVisibility(View.VISIBLE);
                    findViewById(R.id.borderUpTotalNotAtt).setVisibility(View.VISIBLE);
                    findViewById(R.id.totalNotAttemptLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.borderUpPartialCorrect).setVisibility(View.VISIBLE);
                    findViewById(R.id.totalPartialCorrectLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.borderUpRank).setVisibility(View.VISIBLE);
                }
                // When every question is left unattempted, the counts and duration show "-"
                // instead of numbers.
                if (dto.getTotalQuestion() == dto.getNotAttempt()) {// no question attempted
                    tvOverallCurrect.setText("-");
                    tvOverallWrong.setText("-");
                    tvOverallNotAttempt.setText("-");
                    tvOverallPartialCorrect.setText("-");
                    tvTestDuration.setText("-");
                } else {
                    tvOverallCurrect.setText(dto.getTotalCurrect() + "");
                    tvOverallWrong.setText(dto.getTotalWrong() + "");
                    tvOverallNotAttempt.setText(dto.getNotAttempt() + "");
                    tvOverallPartialCorrect.setText(dto.getPartialCorrect() + "");
                    tvTestDuration.setText(dto.getStrTestDuration() + "");
                }

                tvAttenderName.setText(dto.getContactName());
                // This label shows the raw percentage value, unrounded, unlike the circle label
                // above.
                tvOverallObtainedPercentage.setText(dto.getPercentage() + "%");
                tvScore.setText(dto.getPoint() + "" + "/" + dto.getOutOfPoint() + "");
                tvDate.setText(dto.getDot());
                // Runs after the visibility block above, so a null partial-correct count hides its
                // row even when that block has just shown it.
                if (dto.getPartialCorrect() == null) {
                    findViewById(R.id.borderUpPartialCorrect).setVisibility(View.GONE);
                    findViewById(R.id.totalPartialCorrectLayout).setVisibility(View.GONE);
                }
                // The result, rank and comment rows are each shown only when they have content. A
                // null or empty string, or a null or zero rank, hides the row and its border.
                if (dto.getResult() != null && !dto.getResult().isEmpty()) {
                    tvResult.setText(dto.getResult());
                } else {
                    llResult.setVisibility(View.GONE);
                    borderUpResult.setVisibility(View.GONE);
                }
                if (dto.getRank() != null && dto.getRank() != 0) {
                    tvOverallRank.setText(dto.getRank() + "");
                } else {
                    llRank.setVisibility(View.GONE);
                    borderUpRank.setVisibility(View.GONE);
                }
                if (dto.getComment() != null && !dto.getComment().isEmpty()) {
                    tvOverallComment.setText(dto.getComment());
                } else {
                    llComment.setVisibility(View.GONE);
                    borderUpComment.setVisibility(View.GONE);
                }
                // Records whether either the subject list or the section list added anything; if
                // neither did, the whole breakdown section is hidden.
                boolean isVisibleSSS = false;
                // Numbers the subject rows from 1 in list order.
                Integer count = 0;
                // Clears earlier rows so that handling a response again does not duplicate them.
                linLayoutSubjectWiseDetail.removeAllViews();
                if (dto.getTestResultSubjectDtoRests() != null && !dto.getTestResultSubjectDtoRests().isEmpty()) {
                    isVisibleSSS = true;
                    for (TestResultSubjectDtoRest testResultSubjectDto : dto.getTestResultSubjectDtoRests()) {
                        addSubjectItem(testResultSubjectDto, ++count);
                    }
                }
                if (dto.getSectionWiseResultDtos() != null && !dto.getSectionWiseResultDtos().isEmpty()) {
                    isVisibleSSS = true;
                    // A non-empty section list marks the test as section-wise for the revision
                    // action; subject and section blocks can both appear.
                    isSectionWiseTest = true;
                    for (SectionWiseResultDto wiseResultDto : dto.getSectionWiseResultDtos()) {
                        addSectionWiseItem(wiseResultDto);
                    }
                }
                if (!isVisibleSSS) {
                    llSubjectWiseSummarySection.setVisibility(View.GONE);
                }
                // The caption joins the raw message, the contact name, the unrounded percentage
                // and the test name.
                shareText = dto.getMsg() + " ! \n" +
                        dto.getContactName() + " you have secure " + dto.getPercentage() + " in " + dto.getTestName();

                // Offline tests hide the revision menu entry; this assumes onCreateOptionsMenu has
                // already stored testRevisionMenuItem.
                if (dto.getTestMode().equals("Offline")) {
                    testRevisionMenuItem.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e + "");
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Inflates one subject row without a parent, so layout params are set in code: full width,
     * content height and a 10 pixel bottom margin.
     */
    private void addSubjectItem(TestResultSubjectDtoRest testResultSubjectDto, Integer count) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.result_subject_wise_item_layout, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 10);
        linearLayout.setLayoutParams(layoutParams);

        LinearLayout layoutCorrectWrong = linearLayout.findViewById(R.id.layoutCorrectWrong);
        LinearLayout layoutNotAttempt = linearLayout.findViewById(R.id.layoutNotAttempt);

        TextView tvSubjectName = linearLayout.findViewById(R.id.tvSubjectName);
        TextView tvSubjectCurrect = linearLayout.findViewById(R.id.tvSubjectCurrect);
        TextView tvSubjectWrong = linearLayout.findViewById(R.id.tvSubjectWrong);
        TextView tvSubjectNotAttempt = linearLayout.findViewById(R.id.tvSubjectNotAttempt);

        View borderUpSubjectResult = linearLayout.findViewById(R.id.borderUpSubjectResult);
        LinearLayout llSubjectResult = linearLayout.findViewById(R.id.llSubjectResult);
        TextView tvSubjectResult = linearLayout.findViewById(R.id.tvSubjectResult);

        View borderUpSubjectRank = linearLayout.findViewById(R.id.borderUpSubjectRank);
        LinearLayout llSubjectRank = linearLayout.findViewById(R.id.llSubjectRank);
        TextView tvSubjectRank = linearLayout.findViewById(R.id.tvSubjectRank);
        TextView tvSubjectPercent = linearLayout.findViewById(R.id.tvSubjectPercent);

        tvSubjectName.setText(testResultSubjectDto.getSubjectName());

        // Applies the same rule as the overall summary: when nothing in the subject was attempted,
        // the counts show "-".
        if (testResultSubjectDto.getTotalQuestion() == testResultSubjectDto.getNotAttempt()) {// no question attempted
            tvSubjectCurrect.setText("-");
            tvSubjectWrong.setText("-");
            tvSubjectNotAttempt.setText("-");
        } else {
            tvSubjectCurrect.setText(testResultSubjectDto.getTotalCorrect() + "");
            tvSubjectWrong.setText(testResultSubjectDto.getTotalWrong() + "");
            tvSubjectNotAttempt.setText(testResultSubjectDto.getNotAttempt() + "");
        }
        // When the subject has fewer than one correct and fewer than one wrong answer, the
        // correct/wrong and not-attempted rows are hidden.
        if (testResultSubjectDto.getTotalCorrect() < 1 && testResultSubjectDto.getTotalWrong() < 1) {
            layoutCorrectWrong.setVisibility(View.GONE);
            linearLayout.findViewById(R.id.borderUpCorWrng).setVisibility(View.GONE);
            layoutNotAttempt.setVisibility(View.GONE);
        } else {
            linearLayout.findViewById(R.id.borderUpCorWrng).setVisibility(View.VISIBLE);
            layoutCorrectWrong.setVisibility(View.VISIBLE);
            layoutNotAttempt.setVisibility(View.VISIBLE);
        }
        tvSubjectResult.setText(testResultSubjectDto.getPoint() + "/" + testResultSubjectDto.getTotalMarks());
        tvSubjectPercent.setText(testResultSubjectDto.getPercentage() + " %");
        // The subject rank is shown only when it is present and positive; otherwise the rank row
        // and its border are hidden.
        if (testResultSubjectDto.getRank() != null && testResultSubjectDto.getRank() > 0) {
            tvSubjectRank.setText(testResultSubjectDto.getRank() + "");
        } else {
            borderUpSubjectRank.setVisibility(View.GONE);
            llSubjectRank.setVisibility(View.GONE);
        }

        linLayoutSubjectWiseDetail.addView(linearLayout);
    }

    /**
     * Builds one section block holding a row for each sub-section, then appends the block and a
     * spacer to the shared detail container.
     */
    private void addSectionWiseItem(SectionWiseResultDto wiseResultDto) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.layout_result_section, null, false);
        TextView tvSectionName = (TextView) parent.findViewById(R.id.tvSectionName);
        tvSectionName.setText(wiseResultDto.getSectionName());
        LinearLayout layoutSubSections = (LinearLayout) parent.findViewById(R.id.layoutSubSections);
        layoutSubSections.removeAllViews();
        if(wiseResultDto != null && !wiseResultDto.getSubSectionWiseResultDtos().isEmpty()){
            for(SubSectionWiseResultDto subSectionWiseResultDto : wiseResultDto.getSubSectionWiseResultDtos()){
                // A sub-section is skipped when its percentage, total marks, not-attempted count
                // or correct count is null; the remaining fields are printed as they are.
                if(subSectionWiseResultDto.getPercentage() == null || subSectionWiseResultDto.getTotalMarks() == null ||
                subSectionWiseResultDto.getNotAttempt() == null || subSectionWiseResultDto.getTotalMarks() == null || subSectionWiseResultDto.getTotalCorrect() == null){
                    continue;
                }
                // The percentage is narrowed to float and formatted by
                // AmountFormatter.doubleFormatter before the " %" suffix is added.
                LinearLayout subSection = (LinearLayout) inflater.inflate(R.layout.layout_result_sub_section_item, null, false);
                ((TextView)subSection.findViewById(R.id.tvSubSectionName)).setText(subSectionWiseResultDto.getSubSectionName());
                ((TextView)subSection.findViewById(R.id.tvPercentage)).setText(
                        AmountFormatter.doubleFormatter(subSectionWiseResultDto.getPercentage().floatValue()) + " %");
                ((TextView)subSection.findViewById(R.id.tvSubjectResult)).setText(
                        subSectionWiseResultDto.getObtainMarks() + "/" + subSectionWiseResultDto.getTotalMarks());
                ((TextView)subSection.findViewById(R.id.tvCorrect)).setText(subSectionWiseResultDto.getTotalCorrect() + "");
                ((TextView)subSection.findViewById(R.id.tvWrong)).setText(subSectionWiseResultDto.getTotalWrong() + "");
                ((TextView)subSection.findViewById(R.id.tvNotAttempt)).setText(subSectionWiseResultDto.getNotAttempt() + "");
                ((TextView)subSection.findViewById(R.id.tvPartialCorrect)).setText(subSectionWiseResultDto.getPartialCorrect() + "");
                layoutSubSections.addView(subSection);
            }
        }
        // Every section is followed by a 40 pixel high empty view that separates it from the next
        // block.
        linLayoutSubjectWiseDetail.addView(parent);
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        linLayoutSubjectWiseDetail.addView(view);
    }

    /**
     * Shows a loading dialog, fetches the result JSON off the UI thread, and passes the response
     * back to successTaskHandler.
     */
    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> parameters = new HashMap<>();
            // The request body carries the result id and the public-user flag under openLms.
            parameters.put("otResultId", testResultId);
            parameters.put("openLms", PrefHelper.get(context).getPublicUser());
            String path = "/rest/student/getTestResultJson";
            String releaseUrl = UrlHelper.getEisUrl(context) + path;
            // Public users are sent to the open LMS endpoint instead of the student endpoint, on
            // the same base URL.
            if (PrefHelper.get(context).getPublicUser()) {
                path = "/open_lms/getTestResultJson";
                releaseUrl = UrlHelper.getEisUrl(context) + path;
            }
            // The stored access token goes with every request, whichever endpoint is chosen.
            return HttpUtil.send(context, releaseUrl, "post", parameters, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            // The handler runs first, then the summary is shown and the dialog dismissed. These
            // last steps still run even when the handler has called finish.
            successTaskHandler(s);
            linLayoutResultSummary.setVisibility(View.VISIBLE);
            customDialogWithMsg.dismiss();
        }

        @Override
        protected void onCancelled() {
            // On cancellation only the loading dialog is dismissed; no result is handled.
            customDialogWithMsg.dismiss();
        }
    }

}
