/*
 * Lets a faculty member mark one student's answer images. Everything comes from the intent: the
 * images, the start index, the pending re-evaluation request, the marks DTO and the submission id.
 * Without images or a DTO the screen only shows a failure and closes when that message is
 * dismissed. Moving between images with strokes drawn passes the composed bitmap to
 * AnswersActivityService, which answers through loadPrev or loadNext with the updated image bean.
 * The marks form run by MarksEntryService talks back through the MarksEntryHelper methods. Saving
 * runs SaveMarksAsyncTask, then afterMarksSaved uploads any drawing or ends the screen;
 * finishWithChanges sets result 101 only after something changed.
 */
package net.selsavan.eisdigital.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.selsavan.assignment.dto.OfflineAssignmentMarksEntryDto;
import com.selsavan.assignment.dto.ReevaluationRequest;
import com.selsavan.util.LabelValueBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.service.AnswersActivityService;
import net.selsavan.eisdigital.assignment.service.MarksEntryHelper;
import net.selsavan.eisdigital.assignment.service.MarksEntryService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Marks one student's submitted answer images: the faculty draws on the image shown ("allImages"
 * from "currentLoadIndex"), moves to the previous or next image (a drawn image is uploaded first)
 * and enters the marks, or answers the pending re-evaluation request, below it. Save stores the
 * marks and the drawn image and returns result 101 with the updated "offlineAssignmentMarksEntryDto".
 */
public class PhotoEditorActivity extends AppCompatActivity implements MarksEntryHelper {

    private static final String LOG_TAG = "PhotoEditor";

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    AnswersActivityService answersActivityService;
    MarksEntryService marksEntryService;

    DrawingImageView drawingImageView;
    TextView tvImageSeq;
    Button btnPrevImage, btnNextImage, btnClearDrawing;

    ArrayList<LabelValueBean> allImages;
    /**
     * Defaults to 0 when the extra is absent; loadPrev and loadNext only move it within 0 to
     * allImages.size() - 1.
     */
    int currentLoadIndex;
    ReevaluationRequest pendingReevaluationRequest;
    OfflineAssignmentMarksEntryDto offlineAssignmentMarksEntryDto;
    /**
     * Null when the intent has no "submissionId"; the cast of null does not throw.
     */
    Integer submissionId;

    /**
     * Set by the marks form through setHasMarksUpdated and cleared after a save; together with
     * drawn strokes it decides whether Back asks before leaving.
     */
    boolean hasMarksUpdated = false;
    /**
     * Decides whether finishWithChanges returns result 101. It is set by an image replacement, by
     * a save or by the marks form.
     */
    boolean isNeedRefreshPrevActivity = false;
    /** Set when Save uploads the drawn image: its upload ends the screen. */
    boolean closeAfterImageUpload = false;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        allImages = (ArrayList<LabelValueBean>) getIntent().getSerializableExtra("allImages");
        currentLoadIndex = getIntent().getIntExtra("currentLoadIndex", 0);
        pendingReevaluationRequest = (ReevaluationRequest) getIntent().getSerializableExtra("pendingReevaluationRequest");
        offlineAssignmentMarksEntryDto = (OfflineAssignmentMarksEntryDto) getIntent().getSerializableExtra("offlineAssignmentMarksEntryDto");
        submissionId = (Integer) getIntent().getSerializableExtra("submissionId");

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        // After this early return the services and the drawing view are never created; the only
        // way out is the dismiss listener that finishes.
        if (allImages == null || allImages.isEmpty() || offlineAssignmentMarksEntryDto == null) {
            customDialogWithMsg.showFailMessage("Answer not submitted", false);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            return;
        }
        answersActivityService = new AnswersActivityService(context);
        initComponents();
        showImage();
    }

    private void initComponents() {
        FrameLayout layoutPhotoEditor = findViewById(R.id.layoutPhotoEditor);
        drawingImageView = new DrawingImageView(context);
        // The drawing view is built in code and fills the frame, so touch strokes can cover the
        // whole image area.
        layoutPhotoEditor.addView(drawingImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvImageSeq = findViewById(R.id.tvImageSeq);
        btnPrevImage = findViewById(R.id.btnPrevImage);
        btnNextImage = findViewById(R.id.btnNextImage);
        btnClearDrawing = findViewById(R.id.btnClearDrawing);

        btnPrevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTo("Prev");
            }
        });
        btnNextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTo("Next");
            }
        });
        btnClearDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingImageView.clearDrawing();
            }
        });

        // marks entry (or re-evaluation answer) form below the image
        LinearLayout layoutMarksEntryContainer = findViewById(R.id.layoutMarksEntryContainer);
        // Inflated without attaching to the container so the form can be added explicitly on the
        // next line.
        View marksView = LayoutInflater.from(context).inflate(R.layout.fragment_marks_entry, layoutMarksEntryContainer, false);
        layoutMarksEntryContainer.addView(marksView);
        marksEntryService = new MarksEntryService(context);
        // Passes this activity as the helper, so the form can read the submission, request and DTO
        // through the getters below and report changes through the setters.
        marksEntryService.initComponents(marksView, this);
    }

    private void showImage() {
        LabelValueBean image = allImages.get(currentLoadIndex);
        // Strokes belong to one image; clearing them first keeps a previous image's drawing off
        // the one being loaded.
        drawingImageView.clearDrawing();
        // The image bean's value is appended to the upload access URL after a "/".
        String url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + image.getValue();
        UtilityService.setPictureToImageViewByURL(context, drawingImageView, url, UtilityService.DefImageType.FILE);
        // Example: index 0 of 3 images shows "1 / 3", with Prev disabled and Next enabled; at
        // index 2 Next is disabled.
        tvImageSeq.setText((currentLoadIndex + 1) + " / " + allImages.size());
        btnPrevImage.setEnabled(currentLoadIndex > 0);
        btnNextImage.setEnabled(currentLoadIndex < allImages.size() - 1);
    }

    /** A drawn image is uploaded before moving; the upload calls loadPrev/loadNext back. */
    private void moveTo(String direction) {
        LabelValueBean current = allImages.get(currentLoadIndex);
        // Null when nothing is drawn. The move then happens at once, passing the unchanged bean,
        // so replaceCurrent finds the same object and flags no refresh.
        Bitmap edited = drawingImageView.getEditedBitmap();
        if (edited != null) {
            answersActivityService.UpdateSubmittedImageByPhotoEditor(current, edited, direction);
        } else if ("Prev".equals(direction)) {
            loadPrev(current);
        } else {
            loadNext(current);
        }
    }

    /** updatedImage replaces the current image (after an upload), then the previous one shows. */
    public void loadPrev(LabelValueBean updatedImage) {
        replaceCurrent(updatedImage);
        if (currentLoadIndex > 0) {
            // Already at the first image the index stays, and the same image is shown again with
            // its strokes cleared.
            currentLoadIndex--;
        }
        showImage();
    }

    public void loadNext(LabelValueBean updatedImage) {
        replaceCurrent(updatedImage);
        // Checked before the index moves, so after a save the screen closes with the uploaded
        // image stored at the index that was saved.
        if (closeAfterImageUpload) {
            finishWithChanges();
            return;
        }
        if (currentLoadIndex < allImages.size() - 1) {
            currentLoadIndex++;
        }
        showImage();
    }

    private void replaceCurrent(LabelValueBean updatedImage) {
        // An identity check: the same object back means no upload replaced it. Only a new bean is
        // stored and flags the caller for a refresh.
        if (updatedImage != allImages.get(currentLoadIndex)) {
            allImages.set(currentLoadIndex, updatedImage);
            isNeedRefreshPrevActivity = true;
        }
    }

    /**
     * Save of the marks form: the marks (or the re-evaluation answer) go to the server; then a drawn
     * image is uploaded, which returns the result and closes the screen.
     */
    public void onSaveAssignmentAnsImgAndMarks() {
        // The form's flag decides whether the marks or the re-evaluation answer are sent.
        new SaveMarksAsyncTask(marksEntryService.isRevolutionResponseForm).execute();
    }

    private void afterMarksSaved() {
        // Clearing the flag means Back no longer asks about unsaved marks. Setting the refresh
        // flag makes the result go back even when no image changed.
        hasMarksUpdated = false;
        isNeedRefreshPrevActivity = true;
        Bitmap edited = drawingImageView.getEditedBitmap();
        if (edited != null) {
            // the upload calls loadNext back, which then closes the screen
            closeAfterImageUpload = true;
            // The drawing of the image on screen is uploaded; the screen stays open until that
            // upload calls back.
            answersActivityService.UpdateSubmittedImageByPhotoEditor(allImages.get(currentLoadIndex), edited, "Save");
        } else {
            finishWithChanges();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks only when marks are unsaved or strokes are drawn. Discard still goes through
        // finishWithChanges, so images uploaded while moving between them still reach the caller.
        if (hasMarksUpdated || drawingImageView.getEditedBitmap() != null) {
            new AlertDialog.Builder(context)
                    .setMessage("Are you want to exit without saving ?")
                    .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithChanges();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            finishWithChanges();
        }
    }

    /**
     * Result 101 carries the updated images and marks ("offlineAssignmentMarksEntryDto") to the marks
     * entry screen; images uploaded while moving between them count even when the marks were not
     * saved.
     */
    private void finishWithChanges() {
        // Without the flag no result is set, and the caller receives the default cancelled result.
        if (isNeedRefreshPrevActivity) {
            // The DTO's image list is replaced with allImages, which holds any beans swapped in
            // after uploads.
            offlineAssignmentMarksEntryDto.setImagesPath(allImages);
            Intent intent = new Intent();
            intent.putExtra("offlineAssignmentMarksEntryDto", offlineAssignmentMarksEntryDto);
            setResult(101, intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back, including the discard prompt.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------------ MarksEntryHelper

    @Override
    public void setIsNeedRefreshPrevActivity(boolean isNeedRefreshPrevActivity) {
        this.isNeedRefreshPrevActivity = isNeedRefreshPrevActivity;
    }

    @Override
    public void setHasMarksUpdated(boolean hasMarksUpdated) {
        this.hasMarksUpdated = hasMarksUpdated;
    }

    @Override
    public Integer getSubmissionId() {
        return submissionId;
    }

    @Override
    public ReevaluationRequest getPendingReevaluationRequest() {
        return pendingReevaluationRequest;
    }

    @Override
    public OfflineAssignmentMarksEntryDto getOfflineAssignmentMarksEntryDto() {
        return offlineAssignmentMarksEntryDto;
    }

    /**
     * POST R/saveStudentAssignmentMarks (assignmentMarks) or R/updateReevaluationRequest
     * (reevaluationRequestJson); a reply containing "true" is saved.
     */
    private class SaveMarksAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Fixed when the task is built, so the endpoint and the toast text match the form shown
         * when Save was pressed.
         */
        final boolean reevaluation;

        SaveMarksAsyncTask(boolean reevaluation) {
            this.reevaluation = reevaluation;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Saving...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            // The role-specific REST base URL, with the endpoint name appended below.
            String url = UrlHelper.getEisRestUrlWithRole(context);
            if (reevaluation) {
                params.put("reevaluationRequestJson", JsonUtil.objectToJson(pendingReevaluationRequest));
                url += "/updateReevaluationRequest";
            } else {
                params.put("assignmentMarks", JsonUtil.objectToJson(offlineAssignmentMarksEntryDto.getMarks()));
                url += "/saveStudentAssignmentMarks";
            }
            // Sent as a POST with the stored access token; the reply text is handed to
            // onPostExecute.
            return HttpUtil.send(context, url, "POST", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Errors are checked first, and the error text itself is shown as the failure
                // message.
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                } else if (result.contains("true")) {
                    customDialogWithMsg.dismiss();
                    Toast.makeText(context, reevaluation ? "Reevaluation updated" : "Marks updated", Toast.LENGTH_SHORT).show();
                    afterMarksSaved();
                } else {
                    customDialogWithMsg.showFailMessage(reevaluation ? "Failed to update Reevaluation" : "Failed to update Marks", false);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Marks may be saved, go back and check it, or you can click save again to re submit.", false);
            }
        }
    }

    /**
     * The answer image with the faculty's red pen strokes on it; getEditedBitmap is null while
     * nothing is drawn.
     */
    static class DrawingImageView extends AppCompatImageView {
        /**
         * One Path for each touch stroke, from finger down to finger up, kept until clearDrawing.
         */
        private final List<Path> paths = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path currentPath;

        DrawingImageView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
            setAdjustViewBounds(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // 6 dp turned into pixels, e.g. 12 px at a display density of 2.
            paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawn after the image, so the strokes lie on top of it.
            for (Path path : paths) {
                canvas.drawPath(path, paint);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                // Down starts a new stroke; move and up extend it. Any other action returns false
                // without a redraw.
                case MotionEvent.ACTION_DOWN:
                    currentPath = new Path();
                    currentPath.moveTo(x, y);
                    paths.add(currentPath);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Guards a move or up that arrives with no stroke started, e.g. after
                    // clearDrawing in the middle of a gesture.
                    if (currentPath != null) {
                        currentPath.lineTo(x, y);
                    }
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        void clearDrawing() {
            paths.clear();
            currentPath = null;
            invalidate();
        }

        Bitmap getEditedBitmap() {
            // Null while no stroke exists or before the view has a size, which is what lets
            // callers treat null as "nothing drawn".
            if (paths.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            // The bitmap has the view's size, not the source image's. The white fill shows where
            // FIT_CENTER leaves margins, and draw() then renders the image and, through onDraw,
            // the strokes.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            return bitmap;
        }
    }
}
