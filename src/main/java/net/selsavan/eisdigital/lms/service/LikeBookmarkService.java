/*
 * Drives the like, bookmark, comment and watch-count widgets of one inflated LMS row or player
 * view, and sends each user action to a server endpoint. The constructor finds the widgets, hides
 * the icons and makes this object their click listener. A caller then invokes one of the reg*
 * methods; for Student and Public_User roles it stores the item's ids and shows the matching icon
 * states. onClick turns a tap into an AsyncTask whose request carries the stored ids from
 * prepareParams, and whose onPostExecute updates the icons when the reply contains "SUCCESS:".
 */
package net.selsavan.eisdigital.lms.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.lms.dto.LmsDataCommonDto;
import com.selsavan.lms.dto.LmsLectureDtoRest;
import com.selsavan.lms.dto.LmsLectureVideoDto;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * One instance serves one inflated view. The id fields are shared by every task it starts, and
 * prepareParams runs inside doInBackground, so a task sends whatever ids are stored at that
 * moment.
 */
public class LikeBookmarkService implements View.OnClickListener {
    final String LOG_TAG = "LikeBookmarkService";
    Context context;
    /**
     * Chooses the server for every request: when true, each task uses the open LMS base URL and
     * open_lms paths; otherwise it uses the EIS base URL.
     */
    Boolean isOpenLms;
    /**
     * Inserted in place of "{placeholder}" in the bookmark confirmation text; for example "video"
     * turns the template into a message about the video.
     */
    String typeOfData;
    /**
     * Shows both the bookmark confirmation prompts and the failure messages from every task except
     * the comment fetch, which reports its error in a Toast instead.
     */
    CustomDialogWithMsg customDialogWithMsg;
    TextView tv_watch_count_remains, tv_video_view;
    /**
     * Only read by regPlayVideoEvents, to check whether the institute setting allows the total
     * view count to be shown.
     */
    InstFormConfigDao instFormConfigDao;
    ImageView ivBookmarkCheck, ivBookmarkPlus, iv_like, iv_liked, iv_comment;
    TextView tvBookmarkCheck, tvBookmarkPlus, tv_like, tv_liked;
    /**
     * Each id is optional and set only by the reg* method that fits the screen. Ids left null are
     * omitted from requests, and ids set by earlier calls on the same instance stay set.
     */
    Integer lectureDataId, videoId, lectureId;

    /**
     * inflatedView must contain every widget id that init looks up. findViewById returns null for
     * a missing id, and init would then fail on the first setVisibility or setOnClickListener
     * call.
     */
    public LikeBookmarkService(Context context, Boolean isOpenLms, View inflatedView, String typeOfData) {
        this.context = context;
        this.isOpenLms = isOpenLms;
        this.typeOfData = typeOfData;
        init(inflatedView);
    }

    /**
     * hideAllIcons runs before any reg* call. If the role check in a reg* method returns early,
     * the icons hidden here stay hidden.
     */
    private void init(View inflatedView) {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        instFormConfigDao = new InstFormConfigDao(context);
        tv_watch_count_remains = inflatedView.findViewById(R.id.tv_watch_count_remains);
        tv_video_view = inflatedView.findViewById(R.id.tv_video_view);
        iv_comment = inflatedView.findViewById(R.id.iv_comment_1);
        ivBookmarkCheck = inflatedView.findViewById(R.id.iv_bookmark_check);
        ivBookmarkPlus = inflatedView.findViewById(R.id.iv_bookmark_plus);
        iv_like = inflatedView.findViewById(R.id.iv_like_1);
        iv_liked = inflatedView.findViewById(R.id.iv_liked_1);
        tvBookmarkCheck = inflatedView.findViewById(R.id.tv_bookmark_check);
        tvBookmarkPlus = inflatedView.findViewById(R.id.tv_bookmark_plus);
        tv_like = inflatedView.findViewById(R.id.tv_like_1);
        tv_liked = inflatedView.findViewById(R.id.tv_liked_1);
        hideAllIcons();
        regListeners();
    }

    /**
     * Only Student and Public_User roles, compared case-insensitively, get stored ids and visible
     * icons; every other role returns before any state changes. A null like is treated as not
     * liked. When a watch limit exists, the label becomes, for example, "3 view left" for a
     * userWatchCount of 3.
     */
    public void regNotesRowEvents(LmsDataCommonDto topic) {
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student") &&
                !PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User")) return;

        this.lectureDataId = topic.getLectureDataId();
        showLikeIcon(topic.getLike() != null && topic.getLike());
        showBookmarkIcon(topic.getBookmarkAdded());
        if (topic.getWatchCountLimit() != null) {
            tv_watch_count_remains.setText(topic.getUserWatchCount() + " view left");
        }
        // Runs whether or not a limit exists; without a limit, the label keeps whatever text it
        // already had.
        tv_watch_count_remains.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as the notes row: role gate, store lectureDataId, set the like and bookmark icons,
     * then update and show the remaining-views label.
     */
    public void regCommonVideoRowEvents(LmsDataCommonDto video) {
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student") &&
                !PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User"))
            return;

        this.lectureDataId = video.getLectureDataId();
        showLikeIcon(video.getLike() != null && video.getLike());
        showBookmarkIcon(video.getBookmarkAdded());
        if (video.getWatchCountLimit() != null) {
            tv_watch_count_remains.setText(video.getUserWatchCount() + " view left");
        }
        tv_watch_count_remains.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as the other row methods, but the text update depends on getUserWatchLimit being
     * non-null. The label is made visible in every case that passes the role gate.
     */
    public void regLectureVideoRowEvents(LmsLectureVideoDto video) {
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student") &&
                !PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User"))
            return;

        this.lectureDataId = video.getLectureDataId();
        showLikeIcon(video.getLike() != null && video.getLike());
        showBookmarkIcon(video.getBookmarkAdded());
        if (video.getUserWatchLimit() != null) {
            tv_watch_count_remains.setText(video.getUserWatchCount() + " view left");
        }
        tv_watch_count_remains.setVisibility(View.VISIBLE);
    }

    /**
     * Stores only lectureId and sets the like and bookmark icons, so the watch label keeps the
     * INVISIBLE state set by hideAllIcons.
     */
    public void regLectureRowEvents(LmsLectureDtoRest lecture) {
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student") &&
                !PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User"))
            return;

        this.lectureId = lecture.getLmsLectureId();
        showLikeIcon(lecture.getLike() != null && lecture.getLike());
        showBookmarkIcon(lecture.getBookmarkAdded());
    }

    /**
     * Sets both lectureId and videoId, so later requests carry both keys. A non-empty
     * watchCountLimit is shown exactly as passed. A non-null watchCount is appended to the
     * separate view label only when the config flag is true.
     */
    public void regPlayVideoEvents(Integer lectureId, Integer videoId, Integer watchCount,
                                   boolean like, boolean addedInBookmark, String watchCountLimit) {
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student") &&
                !PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User"))
            return;

        // Starts empty and is only assigned when a limit text is supplied; the label is updated
        // and shown only in that case.
        String watchCountText = "";
        this.lectureId = lectureId;
        this.videoId = videoId;
        showLikeIcon(like);
        showBookmarkIcon(addedInBookmark);

        if (StringUtility.isNotEmpty(watchCountLimit)) {
            watchCountText = watchCountLimit;
            tv_watch_count_remains.setText(watchCountText);
            tv_watch_count_remains.setVisibility(View.VISIBLE);
        }
        if (watchCount != null) {
            // getConfigBoolean may return null; a null result counts as disabled.
            Boolean isVisible = instFormConfigDao.getConfigBoolean(ConfigPropName.show_video_watch_count,
                    ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
            // For watchCount 42, the view label reads " | 42 views".
            if (isVisible != null && isVisible) tv_video_view.setText(" | " + watchCount + " views");

        }
    }

    /**
     * Touches only the watch label and stores no ids. A later tap would therefore send whatever
     * ids earlier calls left behind, or none. For example, 7 becomes "7 Views".
     */
    public void regPlayVideoLibraryEvents(Integer watchCount) {
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student") &&
                !PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User"))
            return;

        if (watchCount != null) {
            tv_watch_count_remains.setText(watchCount + " Views");
            tv_watch_count_remains.setVisibility(View.VISIBLE);

        }
    }

    public void regTestRowEvents(LmsDataCommonDto test) {
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student") &&
                !PrefHelper.get(context).getRole().equalsIgnoreCase("Public_User"))
            return;

        this.lectureDataId = test.getLectureDataId();
        showLikeIcon(test.getLike() != null && test.getLike());
        showBookmarkIcon(test.getBookmarkAdded());
        if (test.getWatchCountLimit() != null) {
            tv_watch_count_remains.setText(test.getUserWatchCount() + " view left");
        }
        tv_watch_count_remains.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a Boolean, so null from a DTO shows the unbookmarked state: the plus icon and label
     * appear, and the check icon and label are hidden.
     */
    private void showBookmarkIcon(Boolean addedInBookmark) {

        if (addedInBookmark != null && addedInBookmark) {
            ivBookmarkPlus.setVisibility(View.GONE);
            ivBookmarkCheck.setVisibility(View.VISIBLE);
            tvBookmarkPlus.setVisibility(View.GONE);
            tvBookmarkCheck.setVisibility(View.VISIBLE);
        } else {
            ivBookmarkPlus.setVisibility(View.VISIBLE);
            ivBookmarkCheck.setVisibility(View.GONE);
            tvBookmarkPlus.setVisibility(View.VISIBLE);
            tvBookmarkCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the two icon-and-label pairs is visible after each call. Callers map a null
     * like to false before calling.
     */
    private void showLikeIcon(boolean like) {
        if (like) {
            iv_liked.setVisibility(View.VISIBLE);
            iv_like.setVisibility(View.GONE);
            tv_liked.setVisibility(View.VISIBLE);
            tv_like.setVisibility(View.GONE);
        } else {
            iv_liked.setVisibility(View.GONE);
            iv_like.setVisibility(View.VISIBLE);
            tv_liked.setVisibility(View.GONE);
            tv_like.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener serves all icons and the words under them, and onClick tells them apart by view id.
     */
    private void regListeners() {
        ivBookmarkPlus.setOnClickListener(this);
        tvBookmarkPlus.setOnClickListener(this);
        ivBookmarkCheck.setOnClickListener(this);
        tvBookmarkCheck.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        iv_liked.setOnClickListener(this);
        tv_liked.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
    }

    /**
     * Text labels are not touched here; only the comment, bookmark and like icons go GONE. The
     * watch label becomes INVISIBLE, so it still keeps its space in the layout.
     */
    private void hideAllIcons() {
        iv_comment.setVisibility(View.GONE);
        ivBookmarkPlus.setVisibility(View.GONE);
        ivBookmarkCheck.setVisibility(View.GONE);
        iv_like.setVisibility(View.GONE);
        iv_liked.setVisibility(View.GONE);
        tv_watch_count_remains.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each icon and the label under it share one case, so a tap on either starts the same
        // action.
        switch (v.getId()) {
            case R.id.iv_comment_1:
                // Opens the comment popup only after the server reply arrives; nothing else in the
                // view changes.
                new GetCommentAsyncTask().execute();
                break;
            case R.id.tv_bookmark_check:
            case R.id.iv_bookmark_check:
                String message = context.getResources().getString(R.string.confirmation_bookmark_add);
                // Bookmark changes go through a confirmation dialog. The request starts only from
                // the dialog's positive callback, so cancelling sends nothing.
                message = message.replace("{placeholder}", typeOfData);
                customDialogWithMsg.showConfirmationDialog(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On a reply containing "SUCCESS:", the task switches the icons
                                // back to the plus state.
                                new RemoveLectureBookmarkAsyncTask().execute();

                            }
                        });
                break;
            case R.id.tv_bookmark_plus:
            case R.id.iv_bookmark_plus:

                String messageAdd = context.getResources().getString(R.string.confirmation_bookmark_add);
                messageAdd = messageAdd.replace("{placeholder}", typeOfData);
                customDialogWithMsg.showConfirmationDialog(messageAdd,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new AddBookmarkAsyncTask().execute();
                            }
                        });

                break;
            case R.id.tv_like_1:
            case R.id.iv_like_1:
                // No confirmation is shown for likes. The task's flag is sent as the "like"
                // parameter, and it also decides which icon pair shows after success.
                new AddLikeAsyncTask(true).execute();
                break;
            case R.id.tv_liked_1:
            case R.id.iv_liked_1:
                new AddLikeAsyncTask(false).execute();
                break;
        }
    }

    /**
     * A new map is built on each call, so tasks can add their own keys without affecting other
     * requests. Null ids are skipped; for example, lectureId 5, videoId 12 and a null
     * lectureDataId give {videoId=12, lectureId=5}.
     */
    private Map<String, Object> prepareParams() {
        Map<String, Object> requestParams = new HashMap<>();
        if (lectureDataId != null)
            requestParams.put("lectureDataId", lectureDataId);

        if (videoId != null)
            requestParams.put("videoId", videoId);

        if (lectureId != null)
            requestParams.put("lectureId", lectureId);
        return requestParams;
    }

    public class RemoveLectureBookmarkAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String requestUrl = UrlHelper.getEisUrl(context) + "/rest/student/removeLmsBookmark";

            // doInBackground runs off the main thread. The request goes as a "get" with the stored
            // ids and the saved access token.
            if (isOpenLms) requestUrl = UrlHelper.getOpenLmsUrl(context) + "/open_lms/removeLmsBookmark";
            return HttpUtil.send(context, requestUrl,
                    "get",
                    prepareParams(), PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // onPostExecute runs on the main thread, so it can touch views. When
                // HttpUtil.hasError flags the reply, the reply text itself is shown. A reply
                // without "SUCCESS:" leaves the icons as they were and shows nothing.
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                    return;
                }
                // The check is a substring match anywhere in the reply, not a parsed status field.
                if (result != null && result.contains("SUCCESS:")) {
                    Toast.makeText(context, "Bookmark removed.", Toast.LENGTH_SHORT).show();
                    showBookmarkIcon(false);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to remove in bookmark: " + e.getMessage(), false);
            }
        }
    }

    public class AddBookmarkAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String requestUrl = UrlHelper.getEisUrl(context) + "/rest/student/addLmsBookmark";

            if (isOpenLms) requestUrl = UrlHelper.getOpenLmsUrl(context) + "/open_lms/addLmsBookmark";
            return HttpUtil.send(context, requestUrl,
                    "get",
                    prepareParams(), PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                    return;
                }
                // Only a reply containing "SUCCESS:" switches the icons to the bookmarked state.
                if (result != null && result.contains("SUCCESS:")) {
                    Toast.makeText(context, "Bookmark added.", Toast.LENGTH_SHORT).show();
                    showBookmarkIcon(true);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to add lecture in bookmark: " + e.getMessage(), false);
            }
        }
    }

    public class AddLikeAsyncTask extends AsyncTask<Void, Void, String> {
        boolean isLike;

        public AddLikeAsyncTask(boolean like) {
            isLike = like;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> requestParams = prepareParams();
            // Added after prepareParams, so the request carries the stored ids plus like=true or
            // like=false.
            requestParams.put("like", isLike);
            String requestUrl = UrlHelper.getEisUrl(context) + "/rest/student/addUpdateLikeLms";

            if (isOpenLms) requestUrl = UrlHelper.getOpenLmsUrl(context) + "/open_lms/addUpdateLikeLms";
            return HttpUtil.send(context, requestUrl,
                    "get",
                    requestParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                    return;
                }
                if (result != null && result.contains("SUCCESS:")) {
                    if (isLike)
                        Toast.makeText(context, "Liked", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Unlike", Toast.LENGTH_SHORT).show();

                    // The icons follow the requested value rather than a value read from the
                    // reply.
                    showLikeIcon(isLike);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to add like: " + e.getMessage(), false);
            }
        }
    }

    public class GetCommentAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Unlike the other tasks, the EIS path here comes from the role-based REST base URL.
            String requestUrl = UrlHelper.getEisRestUrlWithRole(context) + "/getLectureVideoByVideoId";

            if (isOpenLms) requestUrl = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureVideoByVideoId";
            return HttpUtil.send(context, requestUrl,
                    "get",
                    prepareParams(), PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (HttpUtil.hasError(result)) {
                    // Errors show as a Toast instead of a dialog. Any other reply, including one
                    // without "SUCCESS:", goes straight into the popup.
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    return;
                }
                showCommentPopup(result);
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to add like: " + e.getMessage(), false);
            }
        }
    }

    /**
     * context must be an Activity for the cast that gets the layout inflater. The whole reply
     * string becomes the initial text of the comment field.
     */
    private void showCommentPopup(String comment) {

        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_lms_rating, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        alertDialogBuilder.setView(view);

        final AlertDialog dialog = alertDialogBuilder.create();
        View rb_ratingBarLms = view.findViewById(R.id.rb_ratingBarLms);
        TextInputLayout textInputLayout_review = view.findViewById(R.id.textInputLayout_review);
        EditText et_review = view.findViewById(R.id.et_review);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        Button btnAgree = view.findViewById(R.id.btnAgree);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        // the rating layout is reused for comments, so the rating bar is hidden
        rb_ratingBarLms.setVisibility(View.GONE);
        tvTitle.setText("Comment");
        textInputLayout_review.setHint("Comment");
        et_review.setText(comment);

        // The save task starts with the field's current text, and the dialog closes at once,
        // without waiting for the server reply.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveCommentAsyncTask(et_review.getText().toString()).execute();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Outside taps and the back key do not close the dialog; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // getWindow is used after create and before show, so the slide-up animation is in place
        // before the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlideUp;
        dialog.show();
    }

    public class SaveCommentAsyncTask extends AsyncTask<Void, Void, String> {
        String commentTxt;

        public SaveCommentAsyncTask(String commentTxt) {
            this.commentTxt = commentTxt;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> requestParams = prepareParams();
            // The comment text is added next to the stored ids, and the request goes to the same
            // rate-and-review endpoint used for ratings.
            requestParams.put("comment", commentTxt);
            String requestUrl = UrlHelper.getEisUrl(context) + "/rest/student/addUpdateRateReview";

            if (isOpenLms) requestUrl = UrlHelper.getOpenLmsUrl(context) + "/open_lms/addUpdateRateReview";
            return HttpUtil.send(context, requestUrl,
                    "get",
                    requestParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                    return;
                }
                // A reply without "SUCCESS:" gives no feedback; the dialog is already closed at
                // this point.
                if (result != null && result.contains("SUCCESS:")) {

                    Toast.makeText(context, "Rating Submit", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to save rating and review.", false);
            }
        }
    }
}
