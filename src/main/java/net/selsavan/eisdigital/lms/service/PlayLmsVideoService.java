/*
 * Loads one video from the video-library server and shows it on the LMS play screen: title,
 * hashtag tags, HTML description, like and bookmark controls, and, when a lecture id is set, the
 * lecture's other items in the list below. getVideoObjAndPlay starts a fetch task, and its success
 * handler chooses the player from the upload type. YouTube ids go to the hosting activity's iframe
 * player or to the listener, Vimeo page links are first resolved to an MP4 URL, and other paths
 * are made absolute and passed to the listener's ExoPlayer callback. For direct paths, a config
 * flag and the offline-video table decide whether a download button or a downloaded mark appears.
 * Background work runs in AsyncTasks whose results are applied on the UI thread, sharing this
 * object's views, the loading dialog and lectureDataList. Call setVideoPlayActionListener before
 * getVideoObjAndPlay, because the default listener only shows a toast.
 */
package net.selsavan.eisdigital.lms.service;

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

import com.selsavan.lms.dto.LmsDataCommonDto;
import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.util.Util;
import com.xabber.android.data.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.dao.OfflineVideoDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity1;
import net.selsavan.eisdigital.pojo.OfflineVideo;
import net.selsavan.eisdigital.studentparent.act.videolibrary.VideoLibraryService;
import net.selsavan.eisdigital.studentparent.act.videolibrary.VideoPlayActionListener;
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

public class PlayLmsVideoService {

    private final String LOG_TAG = "VideoLibService";

    private Context context;
    private UtilityService utilityService;
    private VideoLibraryService videoLibraryService;
    private LmsService lmsService;
    private LayoutInflater layoutInflater;
    /**
     * Read from the LMS module config in initComponents; a null config value is stored as false,
     * so the later unboxing in videoToPlaySuccessHandler always has a value.
     */
    Boolean youtubeIFramePlayerSettingStatus = false;

    private boolean isOpenLms = false;
    private OfflineVideoDao offlineVideoDao;

    private InstFormConfigDao instFormConfigDao;
    private ExoplayerDownloadTracker exoplayerDownloadTracker;

    //action listener interface
    private VideoPlayActionListener videoPlayActionListener;

    //views
    private LinearLayout layoutBelowList;
    private TextView tvTitle;
    private TextView tvVideoTags;
    private ImageView ivExpand,iv_download,iv_download_check;
    private View tv_download;
    private WebView wvVideoDesc;
    private ProgressBar progressbarMoreBelow;
    private View layoutLikeBookmarksOption, layoutDesc, layoutDescToggle;

    /**
     * Set only by the constructor; the lecture id, like and bookmark flags and leftCount are
     * passed unchanged to LikeBookmarkService each time a video's details are shown.
     */
    private Integer lmsLectureId;
    private Boolean isLike, isBookmark;
    private String leftCount;

    /**
     * True means the description is hidden. expandDescription flips it, so a caller that sets it
     * to false and then calls expandDescription always ends collapsed.
     */
    private boolean isCollapsed = true;
    private boolean lectureSubscribedAndFree;

    /**
     * Replaced inside FindVideoRelatedData.doInBackground and read in its onPostExecute, which
     * runs after doInBackground returns.
     */
    private List<LmsDataCommonDto> lectureDataList;

    /**
     * The context must be an Activity, since it is cast for the layout inflater and for finish();
     * views are bound before clear() runs because clear() touches them.
     */
    public PlayLmsVideoService(Context context, View rootView, Integer lmsLectureId
            , boolean isOpenLms, boolean isLike, boolean isBookmark, boolean lectureSubscribedAndFree, String leftCount, ExoplayerDownloadTracker exoplayerDownloadTracker) {
        this.context = context;
        this.lmsLectureId = lmsLectureId;
        this.isOpenLms = isOpenLms;
        this.isLike = isLike;
        this.isBookmark = isBookmark;
        this.leftCount = leftCount;
        this.lectureSubscribedAndFree = lectureSubscribedAndFree;
        this.exoplayerDownloadTracker = exoplayerDownloadTracker;

        // Placeholder listener that only shows a toast for each callback, so playback does nothing
        // until a real listener is set.
        videoPlayActionListener = new VideoPlayActionListener() {
            @Override
            public void onPlayYoutube(String videoPath, Integer videoId) {
                //implement this when extending
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPlayExoPlayer(String videoPath, Integer videoId) {

                //implement this when extending
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void initVideoData(VideoDTO videoDTO) {
                //implement this when extending
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();
            }
        };

        initComponents(rootView);
        clear();
    }

    /**
     * Creates the helper services and the loading dialog used by all three fetch tasks, then binds
     * views from rootView; the description toggle header calls expandDescription on each tap.
     */
    private void initComponents(View rootView) {
        lmsService = new LmsService(context, lmsLectureId, lectureSubscribedAndFree);
        utilityService = new UtilityService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context,false);
        offlineVideoDao = new OfflineVideoDao(context);
        instFormConfigDao = new InstFormConfigDao(context);
        layoutInflater = ((Activity) context).getLayoutInflater();

        progressbarMoreBelow = rootView.findViewById(R.id.progressbarMoreBelow);

        layoutBelowList = (LinearLayout) rootView.findViewById(R.id.layoutBelowList);
        layoutLikeBookmarksOption = rootView.findViewById(R.id.layoutLikeBookmarksOption);

        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvVideoTags = rootView.findViewById(R.id.tvVideoTags);

        layoutDesc = rootView.findViewById(R.id.layoutDesc);
        wvVideoDesc = (WebView) rootView.findViewById(R.id.wvVideoDesc);
        ivExpand = (ImageView) rootView.findViewById(R.id.ivExpand);


        layoutDescToggle = rootView.findViewById(R.id.layoutDescToggle);
        layoutDescToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandDescription();
            }
        });

        iv_download = rootView.findViewById(R.id.iv_download);
        iv_download_check = rootView.findViewById(R.id.iv_download_check);
        tv_download = rootView.findViewById(R.id.tv_download);

        // The iframe setting is looked up with the institute id from the application-wide
        // preferences, while the other lookups use the passed context.
        youtubeIFramePlayerSettingStatus=instFormConfigDao.getConfigBoolean(ConfigPropName.youtube_iframe_player_status,ConfigFormName.lms_module_setting,PrefHelper.get(Application.getInstance()).getInstId());
        if(youtubeIFramePlayerSettingStatus==null){
            youtubeIFramePlayerSettingStatus=false;
        }
    }

    /**
     * Resets the screen before a load: empties the related-items list, hides its spinner, blanks
     * the tags and forces the description into the collapsed state.
     */
    private void clear() {
        layoutBelowList.removeAllViews();
        showProgressBelowList(false);

        tvVideoTags.setText("");
        isCollapsed = false;
        expandDescription();
    }


    public void setVideoPlayActionListener(VideoPlayActionListener videoPlayActionListener) {
        this.videoPlayActionListener = videoPlayActionListener;
    }


    /**
     * Clears the previous video's views first so stale related items and tags never show while the
     * new record loads.
     */
    public void getVideoObjAndPlay(Integer videoId) {
        clear();
        new GetVideoToPlayAsyncTask(videoId).execute();
    }

    //--------------------------Start of:load Playing Video data from server------------------------//
    private class GetVideoToPlayAsyncTask extends AsyncTask<Void, Void, String> {

        String  role;
        Integer videoId,studentId;
        String token;

        public GetVideoToPlayAsyncTask(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            // The token is built on the UI thread from the current time, user id, institute id and
            // role, and is sent with the request in doInBackground.
            customDialogWithMsg.showLoading("Please wait..");
            role=PrefHelper.get(context).getRole();
            studentId=PrefHelper.get(context).getUserId();
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), studentId, PrefHelper.get(context).getInstId(), role);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Posts videoId, role and studentId to the video-library playVideo endpoint.
            String url = PrefHelper.get(context).getVidLibUrl() + "/rest/student/playVideo";
            Map<String, Object> params = new HashMap<>();
            params.put("videoId", videoId);
            params.put("role", role);
            params.put("studentId", studentId);
            return HttpUtil.send(context, url, "post", params, token);
        }

        @Override
        protected void onPostExecute(String output) {
            try {
                customDialogWithMsg.dismiss();

                // Any server error shows the raw response text and closes the activity, since the
                // screen has nothing to play.
                if (HttpUtil.hasError(output)) {
                    Toast.makeText(context, output, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    return;
                }

                // A response that parses to null also closes the activity; a parse exception
                // reaches the catch below with the same result.
                VideoDTO videoDTO = (VideoDTO) JsonUtil.jsonToObject(output, VideoDTO.class);

                if (videoDTO != null)
                    videoToPlaySuccessHandler(videoDTO);
                else {
                    Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
        }
    }
    //--------------------------End of:load Playing Video data from server--------------------------//

    //--------------------------Start of: Load Related records given video id----------------------//
    private class FindVideoRelatedData extends AsyncTask<Void, Void, Integer> {

        Integer videoId;

        public FindVideoRelatedData(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            showProgressBelowList(true);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Only the lecture id is sent; the student endpoint is replaced by the open-LMS one
            // when isOpenLms is set, with the same access token in both cases.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("lmsLectureId", lmsLectureId);

            String url = UrlHelper.getEisUrl(context) + "/rest/student/getAddedLectureData";
            if (isOpenLms)
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getAddedLectureData";

            String jsonData = HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());

            // Reset before parsing so an error or exception leaves an empty list instead of the
            // previous video's data.
            lectureDataList = new ArrayList<>();
            try {
                if (HttpUtil.hasError(jsonData)) {
                    return 2;
                }

                // Result codes for onPostExecute: 0 data found, 2 server error, 3 empty or null
                // list, 4 exception while parsing.
                lectureDataList = JsonUtil.jsonToList(jsonData, LmsDataCommonDto.class);
                if (lectureDataList == null || lectureDataList.isEmpty()) {
                    return 3;
                }
                return 0;

            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                return 4;
            }
        }

        @Override
        protected void onPostExecute(Integer i) {
            showProgressBelowList(false);

            // Code 0 hands the list and the playing video's id to LmsService to build the rows;
            // every other code puts a not-found message into the same list area.
            switch (i) {
                case 0:
                    lmsService.addLectureDataToView(lectureDataList, layoutBelowList,videoId);
                    break;
                case 1:
                case 2:
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Unable to find videos", "Videos not available");
                    break;
                case 3:
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "There are no records found in this lecture", "Records not available");
                    break;
                case 4:
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Videos not found", "Issue in loading data");
                    break;
            }
        }
    }
    //--------------------------End of: Load Related records given video id------------------------//

    private void showProgressBelowList(boolean isShow) {
        if (isShow) {
            progressbarMoreBelow.setVisibility(View.VISIBLE);
        } else {
            progressbarMoreBelow.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the description: from collapsed it shows the up arrow and the layout, otherwise the
     * down arrow and hides it.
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
     * Joins tag names with a leading hash and two trailing spaces each; for tags java and ui the
     * result is "#java  #ui  ", and a null or empty list gives an empty string, which hides the
     * tags view.
     */
    private String getTagsHashSep(List<Tag> tagList) {

        String tags = "";

        if (tagList != null && !tagList.isEmpty()) {
            for (Tag tag : tagList) {
                tags += "#" + tag.getTagName() + "  ";
            }
        }
        return tags;
    }

    /**
     * Empty descriptions are shown as N/A in the WebView, and long-press is disabled on it.
     */
    private void setPlayingVideoDetails(VideoDTO videoDTO) {
        tvTitle.setText(videoDTO.getVideoTitle());
        String tags=getTagsHashSep(videoDTO.getTags());
        if(StringUtility.isNotEmpty(tags)){
            tvVideoTags.setText(tags);
            tvVideoTags.setVisibility(View.VISIBLE);
        }else{
            tvVideoTags.setVisibility(View.GONE);
        }

        String videoAbtHtml = videoDTO.getAboutVideo();

        if (StringUtility.isEmpty(videoAbtHtml))
            videoAbtHtml = "N/A";

        UtilityService.setHtmlToWebView(context, videoAbtHtml, wvVideoDesc);
        UtilityService.disableLongClickOnWebView(wvVideoDesc);

        // Collapses the description for each newly shown video.
        isCollapsed = false;
        expandDescription();

        // A new LikeBookmarkService is built per video and wired to the shared like and bookmark
        // layout with the video id and count.
        LikeBookmarkService likeBookmarkService = new LikeBookmarkService(context,
                isOpenLms, layoutLikeBookmarksOption, "video");

        likeBookmarkService.regPlayVideoEvents(lmsLectureId, videoDTO.getVideoId(), videoDTO.getVideoCount()
                , isLike, isBookmark, leftCount);

        // Download controls start hidden; only the direct-path branch can reveal them, after
        // CheckVideoDownlodedAsyncTask reads the offline table.
        iv_download.setVisibility(View.GONE);
        tv_download.setVisibility(View.GONE);
        iv_download_check.setVisibility(View.GONE);
    }

    /**
     * Details are shown first, then the related-items load starts in parallel with choosing the
     * player.
     */
    private void videoToPlaySuccessHandler(VideoDTO videoDTO) {
        setPlayingVideoDetails(videoDTO);

        // Without a lecture id no related list is loaded and the area below stays empty after
        // clear().
        if (lmsLectureId != null)
            new FindVideoRelatedData(videoDTO.getVideoId()).execute();

        String uploadType = videoDTO.getUploadType();
        String videoPath = videoDTO.getVideoPath();

        if (StringUtility.isNotEmpty(uploadType) && uploadType.toLowerCase().contains("youtube")) {
            String youtubeId = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            // The iframe branch casts the context to PlayLmsVideoActivity1, so this path requires
            // that activity as host.
            if(youtubeIFramePlayerSettingStatus) {
                ((PlayLmsVideoActivity1) context).youtubeIFramePlayerInitialize(youtubeId);
            }else{
                videoPlayActionListener.onPlayYoutube(youtubeId, videoDTO.getVideoId());
            }
        } else {
            //*********************************VIMEO*********************************

            if (videoPath.contains("vimeo.com") && !videoPath.contains(".mp4")) {

                // Vimeo page links that are not already MP4 files are resolved first; the player
                // is started from that task's result.
                new VimeoToMp4AsyncTask(videoPath, videoDTO.getVideoId()).execute();

            } else {
                if (!videoPath.contains("http")) {

                    String videoUrl = PrefHelper.get(context).getVidLibUrl();
                    videoUrl = videoUrl.substring(0, videoUrl.lastIndexOf("/"));
                    videoPath= videoUrl+UrlHelper.getVidLibUploadContext(context)+"/" + videoPath;

                }

                // The path passed to the player may be the expanded absolute URL; the download
                // button is handed the same path.
                videoPlayActionListener.onPlayExoPlayer(videoPath, videoDTO.getVideoId());
                videoPlayActionListener.initVideoData(videoDTO);


                // The config key depends on whether the user is an open-LMS public user or a
                // regular user.
                Boolean isShowDownload;

                if(isOpenLms){
                    isShowDownload=instFormConfigDao.getConfigBoolean(ConfigPropName.show_downloaded_video_public_user, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
                }else {
                    isShowDownload = instFormConfigDao.getConfigBoolean(ConfigPropName.show_downloaded_video_eis_user, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
                }

                // When the flag is false no check runs and the download controls stay hidden from
                // setPlayingVideoDetails.
                if(isShowDownload){
                    new CheckVideoDownlodedAsyncTask(videoDTO, videoPath).execute();
                }

            }
        }

    }

    /**
     * Created in initComponents and shared by the fetch, download-check and Vimeo tasks; each
     * shows it in onPreExecute and dismisses it in onPostExecute.
     */
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Decides between the download button and the downloaded mark from the offline table, and
     * wires the button to start a download of the same path that was given to the player.
     */
    public class CheckVideoDownlodedAsyncTask extends AsyncTask<Void, Void, String> {

        Boolean isVideoDownloaded=false;
        VideoDTO videoDTO;
        String videoPath;

        public CheckVideoDownlodedAsyncTask(VideoDTO videoDTO, String videoPath) {
           this.videoDTO=videoDTO;
           this.videoPath=videoPath;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait..");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Only the local offline table is checked off the UI thread; no network request is
            // made here.
            isVideoDownloaded=offlineVideoDao.checkVideoIdOffline(videoDTO.getVideoId());
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String output) {

            try {

                customDialogWithMsg.dismiss();

                if(HttpUtil.hasError(output)) {
                    Toast.makeText(context, output, Toast.LENGTH_LONG).show();
                    ((Activity)context).finish();
                    return;
                }

                // A stored row shows only the check mark; otherwise the button and label show and
                // a click listener is attached.
                if(isVideoDownloaded){
                    iv_download.setVisibility(View.GONE);
                    tv_download.setVisibility(View.GONE);
                    iv_download_check.setVisibility(View.VISIBLE);
                } else {
                    iv_download.setVisibility(View.VISIBLE);
                    tv_download.setVisibility(View.VISIBLE);
                    iv_download_check.setVisibility(View.GONE);
                    iv_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Registers both icons with the download service, so it can switch them
                            // when this video's download changes.
                            ExoplayerVideoDownloadService exoplayerVideoDownloadService=new ExoplayerVideoDownloadService();
                            Uri uri =Uri.parse(videoPath);
                            exoplayerVideoDownloadService.setPlayingVideoActivity(iv_download, iv_download_check, uri);

                            // The MIME type is taken from the content type ExoPlayer infers for
                            // the URI with mp4 as the extension hint.
                            int contentType = Util.inferContentType(uri, "mp4");
                            String mime = Util.getAdaptiveMimeTypeForContentType(contentType);

                            MediaItem.Builder medialBuilder = new MediaItem.Builder();

                            MediaItem mediaItem = medialBuilder.setUri(uri).setMediaMetadata(new MediaMetadata.Builder().setTitle(videoDTO.getVideoTitle()).build()).setMimeType(mime).build();

                            RenderersFactory renderersFactory =ExoplayerDownloadUtil.buildRenderersFactory(context, (true) );
                            FragmentManager fragmentManager=(new FragmentActivity()).getSupportFragmentManager();

                            exoplayerDownloadTracker.toggleDownload(
                                    fragmentManager,
                                    mediaItem,
                                    renderersFactory);

                            // The offline record keeps the server's video path as given in the
                            // DTO, not the expanded URL used for the download.
                            OfflineVideo offlineVideo=new OfflineVideo();
                            offlineVideo.setVideoId(videoDTO.getVideoId());
                            offlineVideo.setUploadDate(videoDTO.getUploadDate());
                            offlineVideo.setThumbnail(videoDTO.getThumbnailPath());
                            offlineVideo.setDescription(videoDTO.getAboutVideo());
                            offlineVideo.setVideoLink(videoDTO.getVideoPath());
                            offlineVideo.setTitle(videoDTO.getVideoTitle());

                            // Metadata is saved to the offline table only once the download completes;
                            // later visits then show the downloaded icon because checkVideoIdOffline
                            // finds this row.
                            exoplayerVideoDownloadService.saveWhenDownloaded(uri, offlineVideo);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                ((Activity)context).finish();
            }

        }
    }

    /**
     * Turns a vimeo.com page URL into a playable MP4 link by reading the player's config JSON and
     * passes it to the listener's ExoPlayer callback.
     */
    class VimeoToMp4AsyncTask extends AsyncTask<Void, Void, String> {

        String url;
        Integer videoId;

        public VimeoToMp4AsyncTask(String url, Integer videoId) {
            this.url = url;
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            String playerUrl = url.replace("https://vimeo.com/", "https://player.vimeo.com/");
            return HttpUtil.send(context, playerUrl + "/config", "get", null, null);
        }

        @Override
        protected void onPostExecute(String output) {
            customDialogWithMsg.dismiss();

            // An empty response ends silently with nothing played; a missing request, files or
            // progressive key shows the Vimeo failure toast.
            if (StringUtility.isNotEmpty(output)) {
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    JSONObject requestObj = jsonObject.getJSONObject("request");
                    JSONObject filesObj = requestObj.getJSONObject("files");
                    JSONArray progressiveArr = filesObj.getJSONArray("progressive");
                    String playUrl = null;
                    // Each pass overwrites playUrl, so the URL of the last progressive entry is
                    // the one played; an empty array leaves it null and null is still passed to
                    // the listener.
                    for (int i = 0; i < progressiveArr.length(); i++) {
                        JSONObject videoData = progressiveArr.getJSONObject(i);
                        playUrl = videoData.getString("url");
                    }
                    videoPlayActionListener.onPlayExoPlayer(playUrl, videoId);
                } catch (Exception e) {
                    Toast.makeText(context, "Failed to fetch Vimeo details", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
