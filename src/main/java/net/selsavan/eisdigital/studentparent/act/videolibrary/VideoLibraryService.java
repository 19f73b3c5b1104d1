/*
 * Runs a video-playing screen: it loads one video from the video-library server or from the local
 * offline store, shows its title, tags and HTML description, starts playback through a listener,
 * and lists other videos below that can be tapped to play next. Each load is a chain of
 * AsyncTasks: a fetch task hands a VideoDTO to videoToPlaySuccessHandler, which starts a second
 * task for the list below and picks the YouTube, Vimeo or direct-file route from the upload type
 * and path. The isOfflineVideo flag set by getVideoObjAndPlay is shared state that decides whether
 * the playing video and the list below both come from the local store or from the server. The
 * context is cast to Activity in several places, so it must be one.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.util.Util;
import com.xabber.android.data.Application;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.dao.OfflineVideoDao;
import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.lms.service.LikeBookmarkService;
import net.selsavan.eisdigital.pojo.OfflineVideo;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.ExoplayerDownloadTracker;
import net.selsavan.eisdigital.util.ExoplayerDownloadUtil;
import net.selsavan.eisdigital.util.ExoplayerVideoDownloadService;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the views found in one root view, so each instance serves one screen; the async tasks
 * update these views from onPostExecute, which runs on the main thread.
 */
public class VideoLibraryService {

    private final String LOG_TAG = "VideoLibService";
    /**
     * Toggled by expandDescription. clear and setPlayingVideoDetails set it to false and then call
     * expandDescription, which flips it to true, so the description starts collapsed after each
     * load.
     */
    private boolean isCollapsed = true;
    /**
     * Filled from institution config in initComponents and set to false when the config has no
     * value, so the later unboxing in videoToPlaySuccessHandler always sees a real value.
     */
    Boolean youtubeIFramePlayerSettingStatus = false;
    private Context context;
    private LayoutInflater layoutInflater;
    private UtilityService utilityService;
    private CustomDialogWithMsg customDialogWithMsg;
    private OfflineVideoDao offlineVideoDao;

    private String role;
    private String batchIds;

    /**
     * Read from preferences in the constructor; sent as studentId in every server request and used
     * to build each access token.
     */
    private Integer videoLibUserId;
    private ProgressBar progressbarMoreBelow;
    private LinearLayout layoutBelowList;
    private View layoutLikeBookmarksOption;
    private TextView tvTitle,  tvVideoTags;
    private View layoutDescToggle;
    private View layoutDesc;
    private ImageView ivExpand, iv_download, iv_download_check;
    private View tv_download;
    private WebView wvVideoDesc;
    /**
     * Starts as a placeholder that only shows a toast, until setVideoPlayActionListener replaces
     * it.
     */
    private VideoPlayActionListener videoPlayActionListener;
    private InstFormConfigDao instFormConfigDao;
    private VideoPlayingTimeDao videoPlayingTimeDao;
    


    //for offline exoplayer downloading
    private ExoplayerDownloadTracker exoplayerDownloadTracker;

    //if user want to show only downloaded videos that means isOfflineVideo will be true
    private Boolean isOfflineVideo;


    /**
     * The view must contain every id looked up in initComponents, and the context must be an
     * Activity. The role and user id are copied into fields once here and used for every later
     * request.
     */
    public VideoLibraryService(Context context, View view,String batchIds, ExoplayerDownloadTracker exoplayerDownloadTracker) {
        this.context = context;
        net.selsavan.eisdigital.base.pojo.AppPreferenceDto prefHelper = PrefHelper.get(context);
        this.role = prefHelper.getVidLibRole();
        this.batchIds = batchIds;
        this.exoplayerDownloadTracker= exoplayerDownloadTracker;

        videoLibUserId = prefHelper.getVidLibUserId();
        // Default listener so that playback calls made before a real listener is set show a toast
        // instead of failing on null.
        videoPlayActionListener = new VideoPlayActionListener() {
            @Override
            public void onPlayYoutube(String videoUrl,Integer videoId) {
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPlayExoPlayer(String videoUrl,Integer videoId) {
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void initVideoData(VideoDTO playingVideo) {
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();
            }
        };
        // Views must be bound before clear runs, because clear works on layoutBelowList,
        // progressbarMoreBelow, tvVideoTags and ivExpand.
        initComponents(view);
        clear();
    }

    /**
     * Set this before loading any video; videoToPlaySuccessHandler and VimeoToMp4AsyncTask call
     * whichever listener is in the field at that moment.
     */
    public void setVideoPlayActionListener(VideoPlayActionListener videoPlayActionListener) {
        this.videoPlayActionListener = videoPlayActionListener;
    }


    /**
     * Creates the DAOs and helpers, binds all views from the given root, wires the description
     * toggle and reads the YouTube iframe setting for the current institution.
     */
    private void initComponents(View view) {
        videoPlayingTimeDao = new VideoPlayingTimeDao(context);
        utilityService = new UtilityService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        offlineVideoDao = new OfflineVideoDao(context);
        instFormConfigDao = new InstFormConfigDao(context);
        
               

        // Throws ClassCastException if the context is not an Activity.
        layoutInflater = ((Activity) context).getLayoutInflater();

        progressbarMoreBelow = view.findViewById(R.id.progressbarMoreBelow);
        layoutBelowList = view.findViewById(R.id.layoutBelowList);
        layoutLikeBookmarksOption  = view.findViewById(R.id.layoutLikeBookmarksOption);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvVideoTags  = view.findViewById(R.id.tvVideoTags);
        layoutDesc  = view.findViewById(R.id.layoutDesc);
        wvVideoDesc = view.findViewById(R.id.wvVideoDesc);
        iv_download= view.findViewById(R.id.iv_download);
        iv_download_check= view.findViewById(R.id.iv_download_check);
        tv_download = view.findViewById(R.id.tv_download);
        ivExpand  = view.findViewById(R.id.ivExpand);
        layoutDescToggle   = view.findViewById(R.id.layoutDescToggle);
        // Tapping the header row toggles the description between shown and hidden.
        layoutDescToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandDescription();
            }
        });

        // The institution id for this lookup comes from the application-wide preferences, not from
        // the context passed in.
        youtubeIFramePlayerSettingStatus = instFormConfigDao.getConfigBoolean(ConfigPropName.youtube_iframe_player_status,
                ConfigFormName.lms_module_setting,PrefHelper.get(Application.getInstance()).getInstId());
        if (youtubeIFramePlayerSettingStatus == null)
            youtubeIFramePlayerSettingStatus = false;

    }


    /**
     * GONE instead of INVISIBLE, so the hidden spinner takes no room below the list.
     */
    private void showProgressBelowList(boolean show) {
        if (show)
            progressbarMoreBelow.setVisibility(View.VISIBLE);
        else
            progressbarMoreBelow.setVisibility(View.GONE);
    }

    /**
     * Fills the header for the chosen video and collapses its description. The tag line is hidden
     * when getTagsHashSep returns an empty string.
     */
    private void setPlayingVideoDetails(VideoDTO playingVideo) {

        tvTitle.setText(playingVideo.getVideoTitle());
        String tags = getTagsHashSep(playingVideo.getTags());
        if (StringUtility.isNotEmpty(tags)){
            tvVideoTags.setText(tags);
            tvVideoTags.setVisibility(View.VISIBLE);
        }
        else
            tvVideoTags.setVisibility(View.GONE);

        // Falls back to the literal "N/A" when StringUtility reports the description empty, so the
        // WebView always gets some HTML.
        String aboutVideo = StringUtility.isEmpty(playingVideo.getAboutVideo()) ? "N/A" : playingVideo.getAboutVideo();

        UtilityService.setHtmlToWebView(context,aboutVideo,wvVideoDesc);
        UtilityService.disableLongClickOnWebView(wvVideoDesc);
        // Setting false first makes the next expandDescription call collapse the panel (down
        // arrow, description GONE) whatever state it was in.
        isCollapsed = false;
        expandDescription();

        //reg like bookmark event for student video
        new LikeBookmarkService(context, false,layoutLikeBookmarksOption,"video")
                .regPlayVideoLibraryEvents(playingVideo.getVideoCount());

        // All download controls start hidden; for direct-file videos CheckVideoDownlodedAsyncTask
        // may show one of them later.
        iv_download.setVisibility(View.GONE);
        tv_download.setVisibility(View.GONE);
        iv_download_check.setVisibility(View.GONE);
        
    }

    /**
     * Flips between two states. From collapsed it shows the up arrow and makes the description
     * visible; otherwise it shows the down arrow and hides the description.
     */
    private void expandDescription() {
        if (isCollapsed) {
            ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_filled_up_24));
            isCollapsed = false;
            layoutDesc.setVisibility(View.VISIBLE);
        } else {
            ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_filled_down_24));
            isCollapsed = true;
            layoutDesc.setVisibility(View.GONE);
            
        }
    }

    /**
     * Joins tag names with a leading hash and two trailing spaces each. For example, tags "math"
     * and "algebra" give "#math  #algebra  ", and a null or empty list gives "".
     */
    private String getTagsHashSep(List<Tag> tags) {
        String str = "";
        if (tags == null || tags.isEmpty())
            return str;
        for (Tag tag : tags) {
            str += "#" + tag.getTagName() + "  ";
        }
        return str;
    }



    /**
     * Resets the screen before each load: removes the previous list rows, hides the spinner,
     * blanks the tags and collapses the description. Without it, rows from the previous video
     * would pile up under the new ones.
     */
    private void clear() {
        layoutBelowList.removeAllViews();
        showProgressBelowList(false);
        tvVideoTags.setText("");
        isCollapsed = false;
        expandDescription();
        
    }

    /**
     * Inflates one row per server video. Tapping a row reloads the whole screen through
     * getVideoObjAndPlay with a null offline flag, which means the server route.
     */
    private void addBelowVideoList(List<VideoDTO> video_list) {
        for (VideoDTO dto : video_list) {
            LinearLayout row_layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_video_row, null, false);
            try {
                
                
                
                row_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null for isOfflineVideo sends the reload through the server
                        // task.
                        getVideoObjAndPlay(dto.getVideoId(), null);
                    }
                });
                TextView tvVideoTitle = row_layout.findViewById(R.id.tvVideoTitle);
                TextView tvDesc = row_layout.findViewById(R.id.tvDesc);
                TextView tvDate = row_layout.findViewById(R.id.tvDate);

                // Turns br tags into newlines before the HTML-to-text step. Titles of 40 or more
                // characters are cut to 40 and " ..." is added, so a 45-character title becomes 44
                // characters and a title of exactly 40 also gets the suffix.
                String videoTitle = UtilityService.htmlToText(dto.getVideoTitle().replace("<br>", "\n").replace("<br/>", "\n"), context).toString();

                if (videoTitle.length() >= 40)
                    videoTitle = videoTitle.substring(0, 40) + " ...";
                tvVideoTitle.setText(videoTitle);

                if (StringUtility.isEmpty(dto.getAboutVideo())) {
                    tvDesc.setVisibility(View.GONE);
                } else {
                    String desc = dto.getAboutVideo();
                    desc = UtilityService.htmlToText(desc.replace("<br>", "\n").replace("<br/>", "\n"), context).toString();
                    // Same truncation as the title but at 50: a 60-character description shows its
                    // first 50 characters followed by " ...".
                    if (desc.length() >= 50)
                        desc = desc.substring(0, 50) + " ...";
                    tvDesc.setText(desc);
                }

                tvDate.setText(dto.getUploadDate());


            } catch (Exception e) {
                // A failure while filling a row logs the error, empties the row, shows a toast,
                // finishes the activity, still adds the emptied row and moves on to the next
                // video.
                Log.e(LOG_TAG, "FetchVideoLibraryData - " + e);
                if (row_layout.getChildCount() > 0)
                    row_layout.removeAllViews();
                Toast.makeText(context, "Error : Failed to load videos", Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
                layoutBelowList.addView(row_layout);
                continue;
            }
            // The thumbnail URL drops everything from the last slash of the library base URL, so a
            // base of a/b/c becomes a/b, then adds the upload context and the relative thumbnail
            // path. Errors here are swallowed, so the row is still added, only without its image.
            try {
                String vidLibUrl = PrefHelper.get(context).getVidLibUrl();
                String imagePath1 = vidLibUrl.substring(0, vidLibUrl.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + dto.getThumbnailPath();
                ImageView imVideoImage = row_layout.findViewById(R.id.imVideoImage);
                UtilityService.setPictureToImageViewByURL(context, imVideoImage, imagePath1, UtilityService.DefImageType.VIDEO);
            } catch (Exception e) {
            }


            layoutBelowList.addView(row_layout);
        }
    }

    /**
     * Entry point for loading a video. The flag is stored before the task starts because
     * videoToPlaySuccessHandler reads it later to pick the list source; null or false means the
     * server, true means the local store.
     */
    public void getVideoObjAndPlay(Integer videoId,Boolean isOfflineVideo) {
        clear();
        this.isOfflineVideo = isOfflineVideo;
        if(isOfflineVideo!=null && isOfflineVideo){
            new GetOfflineVideoToPlayAsyncTask(videoId).execute();
        }else{
            new GetVideoToPlayAsyncTask(videoId).execute();
        }

    }

    /**
     * Runs on the main thread once a video has loaded. It shows the details, starts the list task
     * that matches the current source, then picks a playback route from the upload type and path.
     */
    private void videoToPlaySuccessHandler(VideoDTO playingVideo){
        setPlayingVideoDetails(playingVideo);
        if(isOfflineVideo!=null && isOfflineVideo)
            new FindBelowVideos_offline().execute();
        else
            new FindBelowVideos(playingVideo.getVideoId()).execute();
        String uplodeType = playingVideo.getUploadType();
        String strVideoPath = playingVideo.getVideoPath();

        // Matches "youtube" anywhere in the upload type, in any letter case.
        if (StringUtility.isNotEmpty(uplodeType) && uplodeType.toLowerCase().contains("youtube")) {
            // Takes the YouTube id as the text after the last slash; a path ending in /abc123
            // gives "abc123".
            int index = strVideoPath.lastIndexOf('/');
            String videoId = strVideoPath.substring(index + 1);
            // The iframe route casts the context to PlayVideoLibraryActivity, so it works only
            // when hosted by that activity.
            if (youtubeIFramePlayerSettingStatus)
                ((PlayVideoLibraryActivity) context).youtubeIFramePlayerInitialize(videoId);
            else{
                long videoSeekTime = videoPlayingTimeDao.getSeekTime(playingVideo.getVideoId());
                videoPlayActionListener.onPlayYoutube(videoId, playingVideo.getVideoId());
            }

        }else if(strVideoPath.contains("vimeo.com") && !strVideoPath.contains(".mp4") ){
            // Vimeo page links that are not already .mp4 files are resolved to a playable file URL
            // first; VimeoToMp4AsyncTask then calls the listener itself.
            new VimeoToMp4AsyncTask(strVideoPath,playingVideo.getVideoId()).execute();
        } else {
            // Any path containing "http" counts as absolute. Others get the same
            // base-plus-upload-context prefix as thumbnails, so "videos/a.mp4" becomes the trimmed
            // base, the upload context, then "/videos/a.mp4".
            if (!strVideoPath.contains("http")) {
                String vidLibUrl =  PrefHelper.get(context).getVidLibUrl();
                strVideoPath = vidLibUrl.substring(0, vidLibUrl.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + strVideoPath;
            }

            long videoSeekTime = videoPlayingTimeDao.getSeekTime(playingVideo.getVideoId());
            // The player is started with the resolved URL first, and then the listener gets the
            // full DTO.
            videoPlayActionListener.onPlayExoPlayer(strVideoPath,playingVideo.getVideoId());
            videoPlayActionListener.initVideoData(playingVideo);

            // The download check runs only on the direct-file route, and only when the institution
            // config turns it on; YouTube and Vimeo videos never show download controls.
            Boolean isDownloadVideoShow = instFormConfigDao.getConfigBoolean(ConfigPropName.show_downloaded_video_eis_user,ConfigFormName.lms_module_setting,PrefHelper.get(context).getInstId());
            if(isDownloadVideoShow){
                new CheckVideoDownlodedAsyncTask(playingVideo, strVideoPath).execute();
            }
        }
    }
    /**
     * Offline twin of addBelowVideoList, reading the OfflineVideo field names. Tapping a row
     * reloads with isOfflineVideo set to true, so the next video and its list also come from the
     * local store.
     */
    private void addBelowVideoList_offline(List<OfflineVideo> video_list) {
        for (OfflineVideo dto : video_list) {
            LinearLayout row_layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_video_row, null, false);
            try {
                
               
                
                row_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getVideoObjAndPlay(dto.getVideoId(), true);
                    }
                });
                TextView tvVideoTitle = row_layout.findViewById(R.id.tvVideoTitle);
                TextView tvDesc = row_layout.findViewById(R.id.tvDesc);
                TextView tvDate = row_layout.findViewById(R.id.tvDate);

                String videoTitle = UtilityService.htmlToText(dto.getTitle().replace("<br>", "\n").replace("<br/>", "\n"), context).toString();

                if (videoTitle.length() >= 40)
                    videoTitle = videoTitle.substring(0, 40) + " ...";
                tvVideoTitle.setText(videoTitle);

                if (StringUtility.isEmpty(dto.getDescription())) {
                    tvDesc.setVisibility(View.GONE);
                } else {
                    String desc = dto.getDescription();
                    desc = UtilityService.htmlToText(desc.replace("<br>", "\n").replace("<br/>", "\n"), context).toString();
                    if (desc.length() >= 50)
                        desc = desc.substring(0, 50) + " ...";
                    tvDesc.setText(desc);
                }

                tvDate.setText(dto.getUploadDate());


            } catch (Exception e) {
                Log.e(LOG_TAG, "FetchVideoLibraryData - " + e);
                if (row_layout.getChildCount() > 0)
                    row_layout.removeAllViews();
                Toast.makeText(context, "Error : Failed to load videos", Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
                layoutBelowList.addView(row_layout);
                continue;
            }
            try {
                String vidLibUrl = PrefHelper.get(context).getVidLibUrl();
                String imagePath1 = vidLibUrl.substring(0, vidLibUrl.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + dto.getThumbnail();
                ImageView imVideoImage = row_layout.findViewById(R.id.imVideoImage);
                UtilityService.setPictureToImageViewByURL(context, imVideoImage, imagePath1, UtilityService.DefImageType.VIDEO);
            } catch (Exception e) {
            }


            layoutBelowList.addView(row_layout);
        }
    }
    private void getMoreVideoFromSameBatch(Integer videoId) {
    }

    /**
     * Fetches one video from the server. A loading dialog covers the request, and any failure
     * closes the activity.
     */
    private class GetVideoToPlayAsyncTask extends AsyncTask<Void, Void, String> {

        Integer videoId;
        String token;

        public GetVideoToPlayAsyncTask(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait..");
            // The token is built on the main thread just before the request, from the current
            // time, user id, institution id and role, so each request gets a fresh token.
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), videoLibUserId, PrefHelper.get(context).getInstId(), role);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = PrefHelper.get(context).getVidLibUrl() + "/rest/student/playVideo";
            Map<String, Object> params = new HashMap<>();

            params.put("videoId", videoId);
            params.put("role", role);
            params.put("studentId", videoLibUserId);

            // Posts videoId, role and studentId with the token; the response body string goes
            // straight to onPostExecute.
            return HttpUtil.send(context, url, "post", params, token);
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                customDialogWithMsg.dismiss();
                // On an error response the raw response text is shown as a toast before the screen
                // closes.
                if (HttpUtil.hasError(res)) {
                    Toast.makeText(context, res, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    return;
                }
                // A null parse result is treated the same as a failed request: a toast, then the
                // screen closes.
                VideoDTO playingVideo = JsonUtil.jsonToObject(res, VideoDTO.class);
                if (playingVideo != null) {
                    videoToPlaySuccessHandler(playingVideo);
                } else {
                    Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }
            } catch (Exception e) {
                // Exceptions thrown inside videoToPlaySuccessHandler also land here, because it
                // runs inside this try, so they close the screen too.
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
        }
    }
    
    /**
     * Loads one video from the local store by id on a background thread. The row travels to
     * onPostExecute in the offlineVideo field, while the returned string is only a fixed marker.
     */
    private class GetOfflineVideoToPlayAsyncTask extends AsyncTask<Void, Void, String> {

        Integer videoId;
        String token;
        OfflineVideo offlineVideo = null;

        public GetOfflineVideoToPlayAsyncTask(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait..");
        }

        @Override
        protected String doInBackground(Void... voids) {
            offlineVideo = offlineVideoDao.findById(videoId);
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                customDialogWithMsg.dismiss();
                if (HttpUtil.hasError(res)) {
                    Toast.makeText(context, res, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    return;
                }
                // Copies six offline columns into a fresh DTO, so that videoToPlaySuccessHandler
                // can treat offline and server videos the same; videoLink becomes the video path
                // and is resolved there like a server path. If no row was found, the first getter
                // call throws and the catch closes the screen.
                VideoDTO playingVideo = new VideoDTO();
                playingVideo.setVideoTitle(offlineVideo.getTitle());
                playingVideo.setVideoId(offlineVideo.getVideoId());
                playingVideo.setThumbnailPath(offlineVideo.getThumbnail());
                playingVideo.setAboutVideo(offlineVideo.getDescription());
                playingVideo.setUploadDate(offlineVideo.getUploadDate());
                playingVideo.setVideoPath(offlineVideo.getVideoLink());

                videoToPlaySuccessHandler(playingVideo);
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Fetches the other videos for the list below, sending the current video id and the batch ids.
     * Unlike the main fetch, a failure here only puts a not-found message in the list area and
     * leaves the screen open.
     */
    private class FindBelowVideos extends AsyncTask<Void, Void, String> {

        Integer videoId;
        String token;

        public FindBelowVideos(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            showProgressBelowList(true);
            // The token is generated the same way as in GetVideoToPlayAsyncTask, from the time at
            // which this task starts.
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), videoLibUserId, PrefHelper.get(context).getInstId(), role);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = PrefHelper.get(context).getVidLibUrl() + "/rest/student/getRestVideos";
            Map<String, Object> params = new HashMap<>();
            params.put("batchIds", batchIds);
            params.put("role", role);
            params.put("videoId", videoId);
            params.put("studentId", videoLibUserId);

            return HttpUtil.send(context, url, "post", params, token);
        }

        @Override
        protected void onPostExecute(String res) {
            showProgressBelowList(false);
            try {
                if (HttpUtil.hasError(res)) {
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Unable to find videos", "Videos not available");
                    return;
                }
                // A null or empty parsed list shows the "related to batch" not-found message
                // instead of rows.
                List<VideoDTO> video_list = JsonUtil.jsonToList(res, VideoDTO.class);
                if (video_list == null || video_list.isEmpty())
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Videos not found related to batch", "Videos not available");
                else {
                    addBelowVideoList(video_list);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                CommonService.addRecordNotFoundView(context, layoutBelowList, "Issue while loading videos", "Unable to Load");
            }
        }
    }

    /**
     * Lists every video in the local store below the player, with no filtering by batch or by the
     * current video.
     */
    private class FindBelowVideos_offline extends AsyncTask<Void, Void, String> {


        List<OfflineVideo> offlineVideoListList = null;


        @Override
        protected void onPreExecute() {
            showProgressBelowList(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The result goes through the field; if findAll returns null, the isEmpty call throws
            // and the catch shows the "Issue while loading videos" message.
            offlineVideoListList = offlineVideoDao.findAll();
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String res) {
            showProgressBelowList(false);
            try {
                if (offlineVideoListList.isEmpty()) {
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Unable to find videos", "Videos not available");
                    return;
                } else {
                    addBelowVideoList_offline(offlineVideoListList);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                CommonService.addRecordNotFoundView(context, layoutBelowList, "Issue while loading videos", "Unable to Load");
            }
        }
    }
    /**
     * Checks whether the current video is already in the local store. If it is, only the check
     * mark is shown; if not, the download icon and label are shown and the icon starts a download
     * when tapped.
     */
    public class CheckVideoDownlodedAsyncTask extends AsyncTask<Void, Void, String> {
        VideoDTO videoDTO;
        String videoPath;
        public CheckVideoDownlodedAsyncTask(VideoDTO videoDTO, String videoPath) {
            this.videoDTO = videoDTO;
            this.videoPath = videoPath;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait..");
        }

        /**
         * Starts false and is set on the background thread, then read in onPostExecute.
         */
        Boolean isVideoDownloaded = false;
        @Override
        protected String doInBackground(Void... voids) {
            // The lookup is by video id only, so the check ignores the URL that was resolved for
            // playback.
            isVideoDownloaded = offlineVideoDao.checkVideoIdOffline((videoDTO.getVideoId()));
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                customDialogWithMsg.dismiss();
                if (HttpUtil.hasError(res)) {
                    Toast.makeText(context, res, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    return;
                } else {
                    if (isVideoDownloaded) {
                        iv_download.setVisibility(View.GONE);
                        tv_download.setVisibility(View.GONE);
                        iv_download_check.setVisibility(View.VISIBLE);
                    } else {
                        iv_download.setVisibility(View.VISIBLE);
                        tv_download.setVisibility(View.VISIBLE);
                        iv_download_check.setVisibility(View.GONE);
                        // Starts the ExoPlayer download; the metadata is saved to the local store
                        // once the download completes, so the offline list shows only finished
                        // downloads.
                        iv_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                
                               
                                // The download and its saving are started from the main thread
                                // within this single tap.
                                Toast.makeText(context,"Downloading...",Toast.LENGTH_SHORT).show();
                                ExoplayerVideoDownloadService exoplayerVideoDownloadService = new ExoplayerVideoDownloadService();
                                Uri uri = Uri.parse(videoPath);
                                exoplayerVideoDownloadService.setPlayingVideoActivity(iv_download,iv_download_check,uri);
                                // Passing "mp4" as the override extension makes ExoPlayer infer
                                // the type from that extension instead of the URI. That gives the
                                // non-adaptive type, so the MIME lookup on the next line returns
                                // null and the item is handled as a progressive file.
                                int type = Util.inferContentType(uri, "mp4");
                                String mimeType = Util.getAdaptiveMimeTypeForContentType(type);
                                MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
                                mediaItemBuilder
                                        .setUri(uri).setMediaMetadata(new MediaMetadata.Builder()
                                                .setTitle(videoDTO.getVideoTitle())
                                                .build())
                                        .setMimeType(mimeType);
                                RenderersFactory renderersFactory = ExoplayerDownloadUtil.buildRenderersFactory(context,true);
                                FragmentManager fragmentManager = new FragmentActivity().getSupportFragmentManager();
                                // Hands the media item, with its title metadata, to the shared
                                // download tracker supplied through the constructor.
                                exoplayerDownloadTracker.toggleDownload(fragmentManager,mediaItemBuilder.build(),renderersFactory);

                                //save offline videos in local db
                                OfflineVideo offlineVideo = new OfflineVideo();
                                offlineVideo.setVideoId(videoDTO.getVideoId());
                                offlineVideo.setUploadDate(videoDTO.getUploadDate());
                                offlineVideo.setThumbnail(videoDTO.getThumbnailPath());
                                offlineVideo.setDescription(videoDTO.getAboutVideo());
                                // Stores the DTO's own video path, not the resolved absolute URL
                                // used for the download. A relative path gets re-prefixed when the
                                // video is replayed offline through videoToPlaySuccessHandler.
                                offlineVideo.setVideoLink(videoDTO.getVideoPath());
                                offlineVideo.setTitle(videoDTO.getVideoTitle());
                                exoplayerVideoDownloadService.saveWhenDownloaded(uri, offlineVideo);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure while showing the download state closes the screen, just like the
                // fetch tasks.
                Log.e("VideoLibService", "" + e);
                Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
        }
    }
    /**
     * Turns a Vimeo page link into a direct file URL. It rewrites the link to the player host,
     * fetches its config JSON without a token, and reads the request.files.progressive array.
     */
    class VimeoToMp4AsyncTask extends AsyncTask<Void,Void,String>{
        String url;
        Integer videoId;
        public VimeoToMp4AsyncTask(String url,Integer videoId) {
            this.url = url;
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A path of the form vimeo.com/ID becomes player.vimeo.com/ID, and "/config" is then
            // added to it.
            String playerUrl = url.replace("https://vimeo.com/","https://player.vimeo.com/");
            String jsonUrl = playerUrl + "/config";                 //final url output
            return HttpUtil.send(context,jsonUrl,"get",null,null);
        }

        @Override
        protected void onPostExecute(String response) {
            customDialogWithMsg.dismiss();
            // An empty response only closes the loading dialog; no playback starts and no message
            // is shown.
            if (StringUtility.isNotEmpty(response)){
                JSONArray progressiveArray = null;
                String videoUrl = null;
                try{
                    //getting video url from response
                    JSONObject object = new JSONObject(response);
                    JSONObject request = object.getJSONObject("request");
                    JSONObject files = request.getJSONObject("files");
                    progressiveArray = files.getJSONArray("progressive");
                    // Each pass overwrites videoUrl, so the last entry in the array is played;
                    // with three entries the third one's url is used. With an empty array the
                    // listener receives null.
                    for (int i=0;i<progressiveArray.length();i++){
                        JSONObject videoObject = progressiveArray.getJSONObject(i);
                        videoUrl = videoObject.getString("url");
                    }
                    videoPlayActionListener.onPlayExoPlayer(videoUrl,videoId);
                }catch(Exception e){
                    // A missing key or bad JSON shows a toast but leaves the screen open, unlike
                    // the fetch tasks, which close it.
                    Toast.makeText(context,"Failed to fetch Vimeo details",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
