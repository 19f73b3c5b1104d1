/*
 * Lists the videos the video-library server has for one batch from the intent, or for every batch
 * stored locally for the institute, as tappable rows. onCreate joins the batch ids into batchIds.
 * FindVideosAsyncTask posts them with a freshly made access token and hands the parsed list to
 * addVideoRows. addVideoRows rebuilds the list, and a tapped row opens the player with the same
 * batchIds. Pull-to-refresh repeats the request, and an empty stored video-library address ends
 * the screen before any view is set up.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.stud.hib.Batch;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.pojo.AppPreferenceDto;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.dao.BatchDao;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * The video library of one batch ("batch"), or of all the student's batches: the videos the
 * video-library server lists for them; a video opens PlayVideoLibraryActivity. Without a
 * video-library address the screen gives way to VideoLibNotConfigured.
 */
public class VideoLibListActivity extends AppCompatActivity {

    private final String LOG_TAG = "VideoLibList";

    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout layoutVideosList;
    TextView tvTitle;
    UtilityService utilityService;

    /**
     * The batch passed under the intent key "batch", null when the screen covers every batch of
     * the institute.
     */
    Batch batch;
    /**
     * Comma-joined ids of the shown batches, sent in every video request and handed to the player
     * when a row is tapped.
     */
    String batchIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_videos);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

        // Checked before any view lookup: with no address the activity finishes and hands over to
        // the not-configured screen, and returning here keeps the rest of onCreate, including the
        // first fetch, from running.
        if (StringUtility.isEmpty(PrefHelper.get(context).getVidLibUrl())) {
            finish();
            AppNavigator.vidLibNotConf(context);
            return;
        }

        utilityService = new UtilityService(context);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        layoutVideosList = findViewById(R.id.layoutVideosList);
        tvTitle = findViewById(R.id.tvLectureTitle);

        batch = (Batch) getIntent().getSerializableExtra("batch");
        List<Batch> batches = new ArrayList<>();
        if (batch != null) {
            batches.add(batch);
            // The display name is preferred, and an empty one falls back to the plain batch name.
            tvTitle.setText(StringUtility.isNotEmpty(batch.getDisplayBatchName()) ? batch.getDisplayBatchName() : batch.getBatchName());
        } else {
            batches.addAll(new BatchDao(context).findAll(PrefHelper.get(context).getInstId()));
            tvTitle.setText("All batches");
        }
        StringBuilder ids = new StringBuilder();
        for (Batch b : batches) {
            if (b.getBatchId() != null) {
                // The separator goes only between ids, and batches without an id are skipped, so
                // ids 12, null and 30 give "12,30".
                ids.append(ids.length() == 0 ? "" : ",").append(b.getBatchId());
            }
        }
        batchIds = ids.toString();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new FindVideosAsyncTask().execute();
            }
        });

        if (StringUtility.isEmpty(batchIds)) {
            // With no ids there is nothing to ask for, so the placeholder is shown and no request
            // is sent.
            CommonService.addRecordNotFoundView(context, layoutVideosList, "No batch found for the video library", "Videos not available");
        } else {
            new FindVideosAsyncTask().execute();
        }
    }

    private void addVideoRows(List<VideoDTO> videos) {
        // Cleared first so a refresh replaces the old rows instead of appending to them.
        layoutVideosList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        String vidLibUrl = PrefHelper.get(context).getVidLibUrl();
        for (final VideoDTO dto : videos) {
            View row = inflater.inflate(R.layout.layout_video_row, null, false);
            // Both br forms become newlines before the rest is turned into plain text, and a null
            // title shows as empty.
            String title = dto.getVideoTitle() == null ? "" : UtilityService.htmlToText(
                    dto.getVideoTitle().replace("<br>", "\n").replace("<br/>", "\n"), context).toString();
            ((TextView) row.findViewById(R.id.tvVideoTitle)).setText(title);
            TextView tvDesc = row.findViewById(R.id.tvDesc);
            if (StringUtility.isEmpty(dto.getAboutVideo())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                String desc = UtilityService.htmlToText(dto.getAboutVideo().replace("<br>", "\n").replace("<br/>", "\n"), context).toString();
                // At 50 characters or more the text is cut to its first 50 plus " ...", so even a
                // description of exactly 50 gets the ellipsis, while a 30-character one is shown
                // whole.
                tvDesc.setText(desc.length() >= 50 ? desc.substring(0, 50) + " ..." : desc);
            }
            ((TextView) row.findViewById(R.id.tvDate)).setText(dto.getUploadDate());
            if (StringUtility.isNotEmpty(dto.getThumbnailPath())) {
                // The image address keeps the library address only up to its last slash, so for
                // one ending in "/vl" that part is dropped, then adds the upload context, a slash
                // and the stored path; rows without a thumbnail keep the layout's image.
                String imagePath = vidLibUrl.substring(0, vidLibUrl.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + dto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context, (ImageView) row.findViewById(R.id.imVideoImage), imagePath, UtilityService.DefImageType.VIDEO);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player gets the video id together with every batch id of this screen.
                    AppNavigator.playVideoLib(context, dto.getVideoId(), batchIds);
                }
            });
            layoutVideosList.addView(row);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * POST VL/rest/student/getRestVideos: batchIds, role, studentId (bearer: the video-library token)
     * -> List<VideoDTO>.
     */
    class FindVideosAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Built on the main thread before the request and used only for that one request.
         */
        String token;
        /**
         * Preferences read once in onPreExecute, so doInBackground sends the same role and user id
         * the token was made for.
         */
        AppPreferenceDto pref;

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            pref = PrefHelper.get(context);
            // Made from the current time, user id, institute and role, so each request, including
            // each refresh, gets a new token.
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), pref.getVidLibUserId(),
                    pref.getInstId(), pref.getVidLibRole());
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("batchIds", batchIds);
            params.put("role", pref.getVidLibRole());
            params.put("studentId", pref.getVidLibUserId());
            return HttpUtil.send(context, pref.getVidLibUrl() + "/rest/student/getRestVideos", "post", params, token);
        }

        @Override
        protected void onPostExecute(String res) {
            // The spinner stops before any outcome, so an error, an empty list or a thrown
            // exception all leave it idle.
            swipeRefreshLayout.setRefreshing(false);
            try {
                if (HttpUtil.hasError(res)) {
                    // When HttpUtil reports an error, the response text itself is shown as the
                    // message.
                    CommonService.addRecordNotFoundView(context, layoutVideosList, res, "Unable to find videos");
                    return;
                }
                List<VideoDTO> videos = JsonUtil.jsonToList(res, VideoDTO.class);
                // A null parse result and an empty list both give the same placeholder.
                if (videos == null || videos.isEmpty()) {
                    CommonService.addRecordNotFoundView(context, layoutVideosList, "Videos not found related to batch", "Videos not available");
                } else {
                    addVideoRows(videos);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                CommonService.addRecordNotFoundView(context, layoutVideosList, "Issue while loading videos", "Unable to Load");
            }
        }
    }
}
