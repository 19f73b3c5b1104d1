/*
 * Lets a user act on one live-stream doubt from a popup menu: answer it with text or a recorded
 * audio clip, mark it resolved, or flag it as a doubt or not a doubt. Each action runs an
 * AsyncTask that calls the same updateDoubtsStatus endpoint, text and status changes as a
 * parameter map and audio as a multipart upload. On success the returned doubt goes to the hosting
 * screen's doubtItemInsert when the context is one of four activity types, and the open dialogs
 * are dismissed. The answer dialog's views live in fields, so both tasks' result handlers can
 * restore and close whichever answer dialog was opened last.
 */
package net.selsavan.eisdigital.livestream;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.livestream.relay.RtmpRelayActivity;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MultipartUtility;
import net.selsavan.eisdigital.util.RecordingService;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class DoubtActionService {
    Context context;
    /**
     * Shared by both tasks for the loading spinner, failure messages and dismissal, so only one
     * such dialog shows at a time for this instance.
     */
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * These three are set only by addAnswerToDoubt and stay null until it runs, which is why every
     * result handler null-checks them.
     */
    Button btnReplyDone;
    AlertDialog alertDialog;
    ProgressBar dialogProgress;

    public DoubtActionService(Context context) {
        this.context = context;
        this.customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * Hides menu items by the doubt's state and then dispatches the chosen one. Example: a
     * resolved doubt with an Audio answer and isDoubt true has every item this listener handles
     * hidden.
     */
    public void showDoubtOptions(final LiveStreamingDoubtDto doubtDto, View view, final View rowView) {

        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.doubt_option, popup.getMenu());
        if (doubtDto.getStatus() != null && doubtDto.getStatus().equalsIgnoreCase("Resolved")) {
            popup.getMenu().findItem(R.id.menu_make_resolved).setVisible(false);
            popup.getMenu().findItem(R.id.menu_not_a_doubt).setVisible(false);
            popup.getMenu().findItem(R.id.menu_make_a_doubt).setVisible(false);
        }
        // An existing audio answer hides both answer options, while a text answer hides neither,
        // so text answers can still be edited.
        if (doubtDto.getAnsFormat() != null && doubtDto.getAnsFormat().equalsIgnoreCase("Audio")) {
            popup.getMenu().findItem(R.id.menu_give_answer_audio).setVisible(false);
            popup.getMenu().findItem(R.id.menu_give_answer).setVisible(false);
        }

        // A null isDoubt counts as not a doubt, so "not a doubt" is hidden and "make a doubt"
        // stays visible unless the doubt is resolved.
        if (doubtDto.getIsDoubt() != null && doubtDto.getIsDoubt()) {
            popup.getMenu().findItem(R.id.menu_make_a_doubt).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.menu_not_a_doubt).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_give_answer:
                        addAnswerToDoubt(doubtDto);
                        return true;

                    case R.id.menu_give_answer_audio:
                        // The recorder layout is looked up in the clicked row, so recording
                        // appears inline in that list row; if the row lacks it,
                        // addAnswerAudioToDoubt returns without doing anything.
                        View layoutAudioRecord = rowView.findViewById(R.id.layoutAudioRecordReply);
                        addAnswerAudioToDoubt(doubtDto, layoutAudioRecord);
                        return true;

                    case R.id.menu_make_resolved:
                        makeResolved(doubtDto);
                        return true;

                    case R.id.menu_make_a_doubt:
                        makeADoubt(doubtDto);
                        return true;

                    case R.id.menu_not_a_doubt:
                        makeNotDoubt(doubtDto);
                        return true;

                    default:
                        // Returning false for ids not handled here leaves the click unconsumed.
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * The three status-only actions pass a null answer, so the task shows the shared loading
     * dialog and sends no answerText parameter.
     */
    public void makeNotDoubt(LiveStreamingDoubtDto doubtDto) {
        new ChangeDoubtStatusAsyncTask("NotDoubt", null, doubtDto.getLiveStreamingDoubtId()).execute();
    }

    public void makeADoubt(LiveStreamingDoubtDto doubtDto) {
        new ChangeDoubtStatusAsyncTask("Doubt", null, doubtDto.getLiveStreamingDoubtId()).execute();
    }

    public void makeResolved(LiveStreamingDoubtDto doubtDto) {
        new ChangeDoubtStatusAsyncTask("Resolved", null, doubtDto.getLiveStreamingDoubtId()).execute();
    }

    /**
     * Shows the row's recording layout and lets RecordingService run the recording inside it.
     * Sending hides the layout and uploads the file, which also marks the doubt Resolved;
     * cancelling only hides the layout.
     */
    public void addAnswerAudioToDoubt(final LiveStreamingDoubtDto mDto, final View parentView) {
        if (parentView == null) {
            return;
        }

        parentView.setVisibility(View.VISIBLE);
        new RecordingService(context, parentView, new RecordingService.RecordingSendListener() {
            @Override
            public void onSendRecording(String recordingFilePath) {
                parentView.setVisibility(View.GONE);
                new ChangeDoubtStatusWithAudioAsyncTask(recordingFilePath, mDto.getLiveStreamingDoubtId()).execute();
            }

            @Override
            public void onCancel() {
                parentView.setVisibility(View.GONE);
            }
        }).startRecording();
    }

    /**
     * Opens a non-cancelable dialog pre-filled with the current answer text, so it also edits an
     * existing answer. Only the Cancel button or a successful update closes it.
     */
    public void addAnswerToDoubt(final LiveStreamingDoubtDto mDto) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        View dialogCustom = LayoutInflater.from(context).inflate(R.layout.layout_reply_to_doubt, null, false);

        final EditText etAnswerText = dialogCustom.findViewById(R.id.etAnswerText);
        etAnswerText.setText(mDto.getAnsTxt());
        btnReplyDone = dialogCustom.findViewById(R.id.btnReplyDone);
        Button btnCancel = dialogCustom.findViewById(R.id.btnCancel);
        dialogProgress = dialogCustom.findViewById(R.id.dialogProgress);

        builder.setView(dialogCustom);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        btnReplyDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String answerText = etAnswerText.getText().toString();
                // Checks run in order, so empty text reports "Required" before the special-symbol
                // check is reached.
                if (StringUtility.isEmpty(answerText)) {
                    etAnswerText.setError("Required");

                } else if (ValidationUtil.isSpecialSymbolIn(answerText)) {
                    etAnswerText.setError("Special Symbol not allowed");

                } else {
                    etAnswerText.setError(null);
                    // The button stays hidden while the request is pending, which blocks a second
                    // submit; onPostExecute shows it again whatever the outcome.
                    btnReplyDone.setVisibility(View.GONE);
                    dialogProgress.setVisibility(View.VISIBLE);
                    // Non-empty answer text skips the shared loading dialog, so the dialog's own
                    // progress bar is the only busy indicator. A text answer always sets the
                    // status to Resolved.
                    new ChangeDoubtStatusAsyncTask("Resolved", answerText, mDto.getLiveStreamingDoubtId()).execute();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Posts a status change, with optional answer text, for one doubt. It is used both by the menu
     * actions and by the text-answer dialog.
     */
    class ChangeDoubtStatusAsyncTask extends AsyncTask<Void, Void, String> {
        String status;
        String answerText;
        Integer liveStreamingDoubtId;

        public ChangeDoubtStatusAsyncTask(String status, String answerText, Integer liveStreamingDoubtId) {
            this.status = status;
            this.answerText = answerText;
            this.liveStreamingDoubtId = liveStreamingDoubtId;
        }

        @Override
        protected void onPreExecute() {
            // Only status-only changes show the shared loading dialog; text answers already show
            // the dialog's inline progress bar.
            if (StringUtility.isEmpty(answerText)) {
                customDialogWithMsg.showLoading("Please wait...");
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            // answerText is sent only when it is non-empty, so status-only calls carry just the id
            // and the status.
            Map<String, Object> parmaMap = new HashMap<>(0);
            parmaMap.put("liveStreamingDoubtId", liveStreamingDoubtId);
            parmaMap.put("status", status);
            if (StringUtility.isNotEmpty(answerText)) {
                parmaMap.put("answerText", answerText);
            }
            String findDoubtUrl = UrlHelper.getEisRestUrlWithRole(context) + "/updateDoubtsStatus";

            // The raw response string is handed to onPostExecute, which sorts out empty, error and
            // JSON results.
            return HttpUtil.send(context, findDoubtUrl, "POST", parmaMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Restores the answer dialog's button and progress bar on every outcome, so a
                // failed submit can be retried.
                if (btnReplyDone != null) {
                    btnReplyDone.setVisibility(View.VISIBLE);
                }

                if (dialogProgress != null) {
                    dialogProgress.setVisibility(View.GONE);
                }

                // Three failure paths: an empty result, a result HttpUtil flags as an error (shown
                // as the message itself), and a body that does not parse into a doubt.
                if (StringUtility.isEmpty(result)) {
                    customDialogWithMsg.showFailMessage("Failed to update", false);
                } else if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    LiveStreamingDoubtDto resultDto = JsonUtil.jsonToObject(result, LiveStreamingDoubtDto.class);
                    if (resultDto == null) {
                        customDialogWithMsg.showFailMessage("Failed to update", false);
                    } else {
                        // If the context is none of these four screens, no list is updated, but
                        // the dialogs below are still dismissed.
                        if (context instanceof BODoubtListActivity) {
                            BODoubtListActivity activity = (BODoubtListActivity) context;
                            activity.doubtItemInsert(resultDto);
                        } else if (context instanceof YoutubeLivePlayActivity) {
                            YoutubeLivePlayActivity activity = (YoutubeLivePlayActivity) context;
                            activity.doubtItemInsert(resultDto);
                        } else if (context instanceof RtmpPlayLiveActivity) {
                            RtmpPlayLiveActivity activity = (RtmpPlayLiveActivity) context;
                            activity.doubtItemInsert(resultDto);
                        } else if (context instanceof RtmpRelayActivity) {
                            RtmpRelayActivity activity = (RtmpRelayActivity) context;
                            activity.doubtItemInsert(resultDto);
                        }
                        // The shared loading dialog and any answer dialog close only on success;
                        // on failure the answer dialog stays open with the user's text.
                        customDialogWithMsg.dismiss();
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the result, including one thrown by
                // doubtItemInsert, ends in the generic failure message.
                Log.e("BO_D", "==FindDoubtListAsyncTask()===" + e.getMessage());
                customDialogWithMsg.showFailMessage("Failed to update", false);
            }
        }
    }

    /**
     * Uploads a recorded audio answer as multipart form data and marks the doubt Resolved. It is
     * started only from the recording send callback.
     */
    class ChangeDoubtStatusWithAudioAsyncTask extends AsyncTask<Void, Void, String> {
        String filePath;
        Integer liveStreamingDoubtId;

        public ChangeDoubtStatusWithAudioAsyncTask(String filePath, Integer liveStreamingDoubtId) {
            this.filePath = filePath;
            this.liveStreamingDoubtId = liveStreamingDoubtId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Audio replying...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            String findDoubtUrl = UrlHelper.getEisRestUrlWithRole(context) + "/updateDoubtsStatus";
            // This default is returned when an IOException is thrown, so the caller receives this
            // text instead of a response body.
            String response = "ERROR: Failed to save";

            try {
                MultipartUtility multipartUtility = new MultipartUtility(findDoubtUrl, "UTF-8", PrefHelper.get(context).getAccessToken());
                // The file part goes first, followed by the id and status form fields; finish
                // sends the request and returns the server response.
                multipartUtility.addFilePart("uploadFile", new File(filePath));
                multipartUtility.addFormField("liveStreamingDoubtId", "" + liveStreamingDoubtId);
                multipartUtility.addFormField("status", "Resolved");

                response = multipartUtility.finish();
            } catch (IOException ex) {
                // keeps the default error response
            } catch (Exception e) {
                // Other exceptions are logged and replaced by a similar error text that ends with
                // a period.
                Log.e("Upload Answer-->", e.getMessage());
                response = "ERROR: Failed to save.";
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // These fields belong to the text-answer dialog, so if one was opened earlier,
                // this also restores its button and progress bar.
                if (btnReplyDone != null) {
                    btnReplyDone.setVisibility(View.VISIBLE);
                }

                if (dialogProgress != null) {
                    dialogProgress.setVisibility(View.GONE);
                }

                if (StringUtility.isEmpty(result)) {
                    customDialogWithMsg.showFailMessage("Failed to update", false);
                } else if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    LiveStreamingDoubtDto resultDto = JsonUtil.jsonToObject(result, LiveStreamingDoubtDto.class);
                    if (resultDto == null) {
                        customDialogWithMsg.showFailMessage("Failed to update", false);
                    } else {
                        // Same result handling as the text task, limited to the four screens
                        // listed here.
                        if (context instanceof BODoubtListActivity) {
                            BODoubtListActivity activity = (BODoubtListActivity) context;
                            activity.doubtItemInsert(resultDto);
                        } else if (context instanceof YoutubeLivePlayActivity) {
                            YoutubeLivePlayActivity activity = (YoutubeLivePlayActivity) context;
                            activity.doubtItemInsert(resultDto);
                        } else if (context instanceof RtmpPlayLiveActivity) {
                            RtmpPlayLiveActivity activity = (RtmpPlayLiveActivity) context;
                            activity.doubtItemInsert(resultDto);
                        } else if (context instanceof RtmpRelayActivity) {
                            RtmpRelayActivity activity = (RtmpRelayActivity) context;
                            activity.doubtItemInsert(resultDto);
                        }
                        customDialogWithMsg.dismiss();
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are logged under the same tag and message as the text task, so log
                // entries do not show which task failed.
                Log.e("BO_D", "==FindDoubtListAsyncTask()===" + e.getMessage());
                customDialogWithMsg.showFailMessage("Failed to update", false);
            }
        }
    }
}
