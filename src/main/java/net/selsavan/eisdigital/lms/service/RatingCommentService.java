/*
 * Fetches lecture or video comments from a server in the background and shows them as rating rows
 * inside the caller's layouts. prepareCommentList starts GetCommentsAsyncTask, which builds query
 * parameters and picks one of two endpoints before calling HttpUtil. The response is then parsed
 * on the UI thread and handed to addLmsCommentToView, which inflates one row per comment through
 * addCommentRow. The layoutRatingAndReview section is shown only when at least one comment arrives
 * and is hidden on error, on an empty list or on an exception.
 */
package net.selsavan.eisdigital.lms.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.lms.dto.LmsCommentDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

public class RatingCommentService {
    final String LOG_TAG = "RartingCommentService";
    /**
     * Must be an Activity, because addCommentRow casts it to inflate row layouts.
     */
    Context context;
    /**
     * Chooses the endpoint: true sends the request to the open LMS URL instead of the student REST
     * URL.
     */
    Boolean isOpenLms;
    LinearLayout layoutCommentList;
    /**
     * Optional wrapper around the whole rating section; every visibility change checks it for null
     * first.
     */
    LinearLayout layoutRatingAndReview;
    InstFormConfigDao instFormConfigDao;
    CustomDialogWithMsg customDialogWithMsg;

    /**
     * Construction also creates the DAO and the failure dialog, so the service is ready for
     * prepareCommentList right away.
     */
    public RatingCommentService(Context context, Boolean isOpenLms, LinearLayout layoutCommentList, LinearLayout layoutRatingAndReview) {
        this.context = context;
        this.isOpenLms = isOpenLms;
        this.layoutCommentList = layoutCommentList;
        this.layoutRatingAndReview = layoutRatingAndReview;
        init();
    }

    private void init() {
        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * Returns at once; the rows appear later, when the task's onPostExecute runs on the UI thread.
     */
    public void prepareCommentList(Integer lmsLectureId, Integer videoId, Integer start, Integer noOfRecord) {
        new GetCommentsAsyncTask(lmsLectureId, videoId, start, noOfRecord).execute();
    }

    /**
     * Clears the layout first, so each successful fetch replaces the earlier rows instead of
     * adding to them.
     */
    public void addLmsCommentToView(List<LmsCommentDto> listLmsComment, LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (LmsCommentDto lmsCommentDto : listLmsComment) {
            addCommentRow(lmsCommentDto, linearLayout);
        }
    }

    /**
     * Any exception while building this row is caught here, so one bad comment is skipped with a
     * log entry and a toast while the other rows still get added.
     */
    public void addCommentRow(LmsCommentDto lmsCommentDto, LinearLayout layoutRating) {
        try {
            // The row is inflated without a parent and attached to layoutRating only at the end,
            // after every field is filled.
            LinearLayout linearLayout = (LinearLayout) ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.layout_lms_comment_item, null, false);

            TextView tvSRNo = linearLayout.findViewById(R.id.tvSRNoUserList);
            TextView tvUserName = linearLayout.findViewById(R.id.tvUserName);
            TextView tvDate = linearLayout.findViewById(R.id.tvDate);
            TextView tvComment = linearLayout.findViewById(R.id.tvComment);

            RatingBar rbRatingStar = linearLayout.findViewById(R.id.rbRatingStar);

            // The first character of the user name is shown as the row's badge text.
            tvSRNo.setText(lmsCommentDto.getUserName().substring(0, 1));
            tvUserName.setText(lmsCommentDto.getUserName());
            tvDate.setText(lmsCommentDto.getDoeStr());
            tvComment.setText(lmsCommentDto.getComment());
            rbRatingStar.setRating(lmsCommentDto.getRating().floatValue());

            layoutRating.addView(linearLayout);
        } catch (Exception e) {
            Log.e(LOG_TAG, "addNotesRow - " + e);
            Toast.makeText(context, "Error in showing a note row: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds copies of the request values; any of them may be null and is then left out of the
     * query.
     */
    public class GetCommentsAsyncTask extends AsyncTask<Void, Void, String> {
        Integer start = null;
        Integer noOfRecord = null;
        Integer lmsLectureId = null;
        Integer videoId = null;


        public GetCommentsAsyncTask(Integer lmsLectureId, Integer videoId, Integer start, Integer noOfRecord) {
            this.start = start;
            this.noOfRecord = noOfRecord;
            this.lmsLectureId = lmsLectureId;
            this.videoId = videoId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Only non-null values become parameters, for example lectureId 5, start 0, noOfRecord
            // 10 with no video gives {lectureId=5, start=0, noOfRecord=10}.
            Map paramMap = new HashMap();
            if (lmsLectureId != null) {
                paramMap.put("lectureId", lmsLectureId);
            }
            if (videoId != null) {
                paramMap.put("videoId", videoId);
            }
            if (start != null) {
                paramMap.put("start", start);
            }
            if (noOfRecord != null) {
                paramMap.put("noOfRecord", noOfRecord);
            }

            String url = UrlHelper.getEisUrl(context) + "/rest/student/lmsCommentList";

            // Replaces the student URL outright; the access token below is still sent with either
            // endpoint.
            if(isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/lmsCommentList";
            }

            // Runs on the background thread; the raw response string goes to onPostExecute.
            return HttpUtil.send(context, url,
                    "get", paramMap, PrefHelper.get(context).getAccessToken());

        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A response that HttpUtil flags as an error is shown in the failure dialog and
                // the section is hidden.
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, false);
                    if(layoutRatingAndReview!=null){
                        layoutRatingAndReview.setVisibility(View.GONE);
                    }
                    return;
                }
                // A null response that is not flagged as an error leaves the current rows and
                // visibility unchanged.
                if (response != null) {
                    List<LmsCommentDto> lmsCommentDtos = JsonUtil.jsonToList(response, LmsCommentDto.class);

                    if (!lmsCommentDtos.isEmpty()) {
                        if(layoutRatingAndReview!=null){
                            layoutRatingAndReview.setVisibility(View.VISIBLE);
                        }
                        addLmsCommentToView(lmsCommentDtos, layoutCommentList);
                    } else {
                        if(layoutRatingAndReview!=null){
                            layoutRatingAndReview.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                if(layoutRatingAndReview!=null){
                    layoutRatingAndReview.setVisibility(View.GONE);
                }
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to get comments: " + e.getMessage(), false);
            }
        }

    }
}
