/*
 * Drives the student's answer screen: loading answers already submitted, uploading a new image or
 * PDF answer, and re-uploading an image changed in the photo editor. Each public action starts an
 * AsyncTask. Its onPreExecute shows the shared loading dialog, doInBackground calls the REST
 * service with the stored access token, and onPostExecute parses the JSON reply, then dismisses
 * the dialog or replaces it with a message and updates the screen. Replies starting with "ERROR"
 * are shown as failure messages as they are. Most paths cast the context to
 * AssignmentAnswersActivity, PhotoEditorActivity or Activity, so the service must be built with
 * the activity that matches the action used.
 */
package net.selsavan.eisdigital.assignment.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.selsavan.assignment.dto.OfflineAssignmentAnswerDto;
import com.selsavan.util.LabelValueBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.assignment.act.AssignmentAnswersActivity;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.photoeditor.PhotoEditorActivity;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MultipartUtility;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;

public class AnswersActivityService {
    private Context context;
    /**
     * One dialog shared by every task and check, used for the loading spinner, size warnings and
     * failure messages.
     */
    private CustomDialogWithMsg customDialogWithMsg;

    public AnswersActivityService(Context context) {
        this.context = context;
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * Binds the images with no reevaluation, marks-entry or submission data. It also stores the
     * list in the activity's imagesPath, which SubmitAnswerAsyncTask uses to number the next
     * upload. When at least one image exists, the add hint and add button are hidden.
     */
    public void setGridViewAdapter(ArrayList<LabelValueBean> allImages, GridView gridView) {
        AnswersGridImageAdapter answersGridImageAdapter = new AnswersGridImageAdapter(context, allImages, null, null, null);
        gridView.setAdapter(answersGridImageAdapter);
        ((AssignmentAnswersActivity) context).imagesPath = allImages;
        if (allImages != null && !allImages.isEmpty()) {
            ((AssignmentAnswersActivity) context).tvHintAddAns.setVisibility(View.GONE);
            ((AssignmentAnswersActivity) context).btnAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the image variant, this neither updates imagesPath nor touches the add controls;
     * callers hide those themselves.
     */
    public void setGridPDFViewAdapter(ArrayList<LabelValueBean> allPdfs, GridView gridView) {
        AnswersGridPDFAdapter answersGridPDFAdapter = new AnswersGridPDFAdapter(context, allPdfs, null, null, null);
        gridView.setAdapter(answersGridPDFAdapter);
    }

    public void loadAnswers(Integer assignmentSubmissionId, GridView gridView){
        new GetSubmittedAnswersAsyncTask(assignmentSubmissionId, gridView).execute();
    }

    /**
     * Compresses the bitmap to a temporary JPEG at quality 85 and checks the file size in MB as
     * bytes / 1024 / 1024. For example, 10,485,760 bytes gives 10.0 MB, which is over 9, so a
     * warning is shown and nothing is uploaded. Exactly 9.0 MB still uploads because the test is
     * strict.
     */
    public void submitAnswer(Integer submissionId, Integer offlineAssignmentId, Integer studentId, GridView gridView, Bitmap uploadAnswer) {
        String fileType = "IMAGE";

        File f = FileUtility.storeTempJpegImage(uploadAnswer, "temp_assignment_answer", 85, context);

        float sizeInMB = ((float) f.length()) / 1024f / 1024f;
        if (sizeInMB > 9f) {
            customDialogWithMsg.showDialogMessage("Image size is too large", "Maximum upload size is 9 MB, your image size is " + AmountFormatter.doubleFormatter(sizeInMB) + " MB \nYou can reduce the size by changing quality in camera setting.", false);
        } else {
            new SubmitAnswerAsyncTask(submissionId, offlineAssignmentId, studentId, gridView, f, fileType).execute();
        }
    }

    /**
     * The PDF is checked as given, with no copy or compression, against a 20 MB limit using the
     * same bytes / 1024 / 1024 calculation.
     */
    public void submitAnswerPdf(Integer submissionId, Integer offlineAssignmentId, Integer studentId, GridView gridView, File uploadAnswer) {
        String fileType = "PDF";

        float sizeInMB = ((float) uploadAnswer.length()) / 1024f / 1024f;
        if (sizeInMB > 20f) {
            customDialogWithMsg.showDialogMessage("PDF size is too large", "Maximum upload size is 20 MB, your image size is " + AmountFormatter.doubleFormatter(sizeInMB) + " MB.", false);
        } else {
            new SubmitAnswerAsyncTask(submissionId, offlineAssignmentId, studentId, gridView, uploadAnswer, fileType).execute();
        }
    }

    /**
     * afterLoad selects what happens after a successful update. With null the activity is finished
     * with a result. With "Prev" the previous image loads in the editor. Any other value loads the
     * next one.
     */
    public void UpdateSubmittedImageByPhotoEditor(LabelValueBean dto, Bitmap bitmap, String afterLoad) {
        new UpdateSubmittedImageByPhotoEditorAsyncTask(dto, bitmap, afterLoad).execute();
    }

    /**
     * Fetches the answers for one submission with a GET to getSubmissionAnswers, passing the id as
     * submissionAssignmentId.
     */
    private class GetSubmittedAnswersAsyncTask extends AsyncTask<Void, Void, String> {
        private Integer submissionId;
        private GridView gridView;

        public GetSubmittedAnswersAsyncTask(Integer submissionId, GridView gridView) {
            this.submissionId = submissionId;
            this.gridView = gridView;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param_map = new HashMap<>();
            param_map.put("submissionAssignmentId", submissionId);
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getSubmissionAnswers", "GET", param_map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                // A server error closes the whole activity once the user dismisses the message;
                // the listener is attached after the dialog is shown.
                if (json.startsWith("ERROR")) {
                    customDialogWithMsg.showFailMessage(json, false);
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ((Activity) context).finish();
                        }
                    });
                } else {
                    // Images are checked first; PDFs are shown only when the reply has no images.
                    OfflineAssignmentAnswerDto dto = (OfflineAssignmentAnswerDto) JsonUtil.jsonToObject(json, OfflineAssignmentAnswerDto.class);
                    if (dto != null && dto.getImagesPath() != null && !dto.getImagesPath().isEmpty()) {
                        customDialogWithMsg.dismiss();
                        ((AssignmentAnswersActivity) context).setDetails(dto);
                        setGridViewAdapter(dto.getImagesPath(), gridView);

                    } else if (dto != null && dto.getPdfsPath() != null && !dto.getPdfsPath().isEmpty()) {
                        customDialogWithMsg.dismiss();
                        ((AssignmentAnswersActivity) context).setDetails(dto);
                        setGridPDFViewAdapter(dto.getPdfsPath(), gridView);
                        ((AssignmentAnswersActivity) context).tvHintAddAns.setVisibility(View.GONE);
                        ((AssignmentAnswersActivity) context).btnAdd.setVisibility(View.GONE);
                    }
                    else{
                        // With nothing submitted yet, the activity stays open with its grid
                        // unchanged so the student can add an answer.
                        customDialogWithMsg.dismiss();
                        Toast.makeText(context, "Answer not submitted", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Parsing or casting failures are treated like a server error and also close the
                // activity on dismiss.
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to load answers", false);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ((Activity) context).finish();
                    }
                });
            }
        }
    }

    /**
     * Uploads one answer file as a multipart POST to saveStuAssignmentAnswer, then shows the list
     * the server returns.
     */
    private class SubmitAnswerAsyncTask extends AsyncTask<Bitmap, Void, String> {
        private Integer submissionId, offlineAssignmentId, studentId;
        private GridView gridView;
        private File file;
        private String fileType;

        public SubmitAnswerAsyncTask(Integer submissionId, Integer offlineAssignmentId, Integer studentId, GridView gridView, File file, String fileType) {
            this.submissionId = submissionId;
            this.offlineAssignmentId = offlineAssignmentId;
            this.studentId = studentId;
            this.gridView = gridView;
            this.file = file;
            this.fileType = fileType;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // Returned if the upload throws. It does not start with "ERROR", so onPostExecute
            // passes it to the JSON parser instead of showing it directly.
            String json = "Failed to upload data.";
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/saveStuAssignmentAnswer";
            try {
                MultipartUtility multipart = new MultipartUtility(url, "UTF-8", PrefHelper.get(context).getAccessToken());
                // Only a fileType equal to "PDF" (ignoring case) is sent as a PDF part; any other
                // value, including null, is sent as an image part.
                if (StringUtility.isNotEmpty(fileType) && fileType.equalsIgnoreCase("PDF")) {
                    multipart.addFilePart("answerPdfUpload", file);
                } else {
                    multipart.addFilePart("answerImageUpload", file);
                }

                // The sequence number is one past the count of images currently listed. For
                // example, 3 shown images give seqNo 4, and a null list gives 1. PDF uploads take
                // the number from this same image list.
                Integer seq = 1;
                if (((AssignmentAnswersActivity) context).imagesPath != null) {
                    seq = ((AssignmentAnswersActivity) context).imagesPath.size() + 1;
                }
                multipart.addFormField("seqNo", seq + "");
                // Ids that are null or 0 are left out of the form entirely rather than sent as
                // "0".
                if (submissionId != null && submissionId != 0) {
                    multipart.addFormField("submissionAssignmentId", submissionId + "");
                }
                if (offlineAssignmentId != null && offlineAssignmentId != 0) {
                    multipart.addFormField("offlineassignmentId", offlineAssignmentId + "");
                }
                if (studentId != null && studentId != 0) {
                    multipart.addFormField("studentId", studentId + "");
                }

                json = multipart.finish();
            } catch (IOException e) {
                Log.e("Upload Answer-->", "Upload failed", e);
            } catch (Exception e) {
                Log.e("Upload Answer-->", e.getMessage());
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                if (json.startsWith("ERROR")) {
                    customDialogWithMsg.showFailMessage(json, false);
                } else {
                    OfflineAssignmentAnswerDto dto = (OfflineAssignmentAnswerDto) JsonUtil.jsonToObject(json, OfflineAssignmentAnswerDto.class);
                    // The reply must contain the kind of file that was uploaded; for example, a
                    // PDF upload whose reply lists only images falls through to "Failed to save".
                    if (dto != null && dto.getImagesPath() != null && !dto.getImagesPath().isEmpty() && fileType.equalsIgnoreCase("IMAGE")) {
                        customDialogWithMsg.dismiss();
                        ((AssignmentAnswersActivity) context).setDetails(dto);
                        ((AssignmentAnswersActivity) context).isRefreshNeededOnPrevActivity = true;
                        setGridViewAdapter(dto.getImagesPath(), gridView);
                        ((AssignmentAnswersActivity) context).tvHintAddAns.setVisibility(View.VISIBLE);
                        ((AssignmentAnswersActivity) context).btnAdd.setVisibility(View.VISIBLE);
                    } else if (dto != null && dto.getPdfsPath() != null && !dto.getPdfsPath().isEmpty() && fileType.equalsIgnoreCase("PDF")) {
                        customDialogWithMsg.dismiss();
                        ((AssignmentAnswersActivity) context).setDetails(dto);
                        ((AssignmentAnswersActivity) context).isRefreshNeededOnPrevActivity = true;
                        setGridPDFViewAdapter(dto.getPdfsPath(), gridView);
                        ((AssignmentAnswersActivity) context).tvHintAddAns.setVisibility(View.GONE);
                        ((AssignmentAnswersActivity) context).btnAdd.setVisibility(View.GONE);
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to save", false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to save", false);
            }
        }
    }

    /**
     * Re-uploads an edited image to updateSubmissionImage, keyed by the bean's id, then either
     * returns the result to the caller or moves the photo editor to a neighbouring image.
     */
    private class UpdateSubmittedImageByPhotoEditorAsyncTask extends AsyncTask<Bitmap, Void, String> {
        private LabelValueBean dto;
        private Bitmap bitmap;
        private String afterLoad;

        public UpdateSubmittedImageByPhotoEditorAsyncTask(LabelValueBean dto, Bitmap bitmap, String afterLoad) {
            this.dto = dto;
            this.bitmap = bitmap;
            this.afterLoad = afterLoad;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String json = "Failed to upload data.";
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/updateSubmissionImage";
            try {
                // Saved at full quality 100 with no size limit, unlike the 85-quality, 9 MB check
                // used for new answers.
                File f = FileUtility.storeTempJpegImage(bitmap, "temp_assignment_answer", 100, context);
                if (f == null)
                    throw new RuntimeException("Image file not found");
                MultipartUtility multipart = new MultipartUtility(url, "UTF-8", PrefHelper.get(context).getAccessToken());
                multipart.addFilePart("imageFile", f);
                multipart.addFormField("uploadId", dto.getId() + "");
                json = multipart.finish();
            } catch (RuntimeException e) {
                // A missing temp file, or any other runtime failure during the upload, sets the
                // reply to the exception message. That text then goes to the JSON parser in
                // onPostExecute.
                json = e.getMessage();
            } catch (IOException e) {
                Log.e("Upload Answer-->", "Image update failed", e);
            } catch (Exception e) {
                Log.e("Upload Answer-->", e.getMessage());
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                if (json.startsWith("ERROR")) {
                    customDialogWithMsg.showFailMessage(json, false);
                } else {
                    LabelValueBean answer = (LabelValueBean) JsonUtil.jsonToObject(json, LabelValueBean.class);
                    // With no afterLoad, the temp folder is cleared and the updated bean is
                    // returned under "updatedImageUrl" with NEED_REFRESH before the activity
                    // finishes.
                    if (answer != null && afterLoad == null) {
                        customDialogWithMsg.dismiss();
                        FileUtility.deleteAllFiles(FileUtility.TEMP);

                        Intent intent = new Intent();
                        intent.putExtra("updatedImageUrl", answer);
                        ((Activity) context).setResult(RequestCode.NEED_REFRESH, intent);
                        ((Activity) context).finish();
                    } else if (answer != null && afterLoad != null && context instanceof PhotoEditorActivity) {
                        customDialogWithMsg.dismiss();
                        FileUtility.deleteAllFiles(FileUtility.TEMP);

                        // "Prev" is matched ignoring case; any other text moves forward.
                        if (afterLoad.equalsIgnoreCase("Prev")) {
                            ((PhotoEditorActivity) context).loadPrev(answer);
                        } else {
                            ((PhotoEditorActivity) context).loadNext(answer);
                        }
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to update image", false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to update image", false);
            }
        }
    }
}
