/*
 * Plays one LMS lecture video in one of three players: the YouTube Android Player API view, an
 * ExoPlayer surface driven by ExoplayerUtil, or an iframe-based YouTubePlayerView with its own
 * custom controls. onCreate binds views and calls initComponent, which reads the intent extras and
 * starts the download service. It then hands the lecture to PlayLmsVideoService, which calls back
 * into onPlayYoutube, onPlayExoPlayer or initVideoData. Each playback path hides the other
 * containers first, so only one player is visible. The iframe path keeps its position, duration,
 * rate and end-of-video flag in activity fields that listener callbacks write and button handlers
 * read.
 */
package net.selsavan.eisdigital.lms.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.lms.dto.LmsDataCommonDto;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.lms.service.CustomYouTubeIFramePlayerUiController;
import net.selsavan.eisdigital.lms.service.PlayLmsVideoService;
import net.selsavan.eisdigital.lms.service.YoutubeIFrameMediaUtil;
import net.selsavan.eisdigital.studentparent.act.videolibrary.VideoPlayActionListener;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.ExoplayerDownloadTracker;
import net.selsavan.eisdigital.util.ExoplayerDownloadUtil;
import net.selsavan.eisdigital.util.ExoplayerUtil;
import net.selsavan.eisdigital.util.ExoplayerVideoDownloadService;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

/**
 * Extends YouTubeBaseActivity, which the YouTube API view needs, and implements
 * OnInitializedListener so that player arrives back here. It implements LifecycleOwner itself,
 * backed by lifecycleRegistry, so the iframe YouTubePlayerView can observe a lifecycle.
 */
public class PlayLmsVideoActivity1 extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,
        VideoPlayActionListener, ExoplayerDownloadTracker.Listener, LifecycleOwner {

    private final String LOG_TAG = "EISDIG_PlayVideo";

    /**
     * Always this activity; dialogs are built on it, and it is cast back to Activity to reach the
     * layout inflater.
     */
    private Context context;

    //exoplayer
    private ExoplayerUtil exoplayerUtil;

    /**
     * layoutPlayerParent and layoutBelowContainer are shared: ExoplayerUtil resizes the first for
     * orientation changes, and both it and PlayLmsVideoService receive the second.
     */
    @BindView(R.id.layoutPlayerParent)
    View layoutPlayerParent;

    @BindView(R.id.layoutBelowContainer)
    View layoutBelowContainer;

    //exoplayer container
    @BindView(R.id.layoutExoPlayerContainer)
    View layoutExoPlayerContainer;

    @BindView(R.id.exoPlayerSurfaceView)
    View exoPlayerSurfaceView;

    //youtube container
    @BindView(R.id.layoutYoutubePlayerContainer)
    View layoutYoutubePlayerContainer;

    /**
     * Fully qualified because the simple name YouTubePlayerView is already imported for the iframe
     * library's view.
     */
    @BindView(R.id.youTubePlayerView)
    com.google.android.youtube.player.YouTubePlayerView youTubePlayerView;

    /**
     * Null until onInitializationSuccess; showYoutubePlayer and stopHandler release it whenever
     * another video or player takes over.
     */
    private YouTubePlayer mYouTubePlayer;
    /**
     * Created together with mYouTubePlayer in onInitializationSuccess, so whenever this is
     * non-null mYouTubePlayer is non-null too, which stopHandler relies on.
     */
    private YoutubeCustomMediaControls youtubeCustomMediaControls;


    private PlayLmsVideoService playLmsVideoService;
    private ExoplayerDownloadTracker exoplayerDownloadTracker;

    DownloadDataService downloadDataService;

    /**
     * Kept so onRequestPermissionsResult can start the same download once the storage permission
     * is granted.
     */
    LmsDataCommonDto toDownloadSelectedDto;

    private InstFormConfigDao instFormConfigDao;

    //youtube iframe
    @BindView(R.id.layoutYoutubeIFramePlayerContainer)
    public View layoutYoutubeIFramePlayerContainer;

    @BindView(R.id.youTubePlayerIFrameView)
    YouTubePlayerView youTubePlayerIFrameView;

    /**
     * Built in initMediaControlsDialogBoxYTIFP; onConfigurationChanged cancels it when the screen
     * leaves landscape.
     */
    public Dialog mediaControlDialogYTIFP;

    public View youtubeIFramePlayerMediaControllerLayout;
    ImageButton btnRewindYTIFP, btnForwardYTIFP;

    /**
     * Created and attached to the iframe player only inside the when-ready callback, so it stays
     * null until the player exists.
     */
    YouTubePlayerTracker playerTrackerYTIFP;
    ImageButton btnPlayYTIFP;
    ImageButton btnPauseYTIFP;

    ImageButton btnVideoOptionsYTIFP;

    ImageButton btnFullscreenYTIFP;
    /**
     * Flipped by the fullscreen button after each enter or exit call and mirrored to
     * youtubeIFrameMediaUtil.
     */
    public boolean fullscreenYTIFP = false;
    /**
     * Stops the end-of-video dialog from being built on every progress tick; set to true once the
     * dialog shows, and back to false by youtubeIFramePlayerInitialize and by Play Again.
     */
    public boolean videoEndYTIFP = false;

    /**
     * Written by onPlayYoutube before initialize, because onInitializationSuccess runs later and
     * cues whatever value is here.
     */
    private String embedPath;
    private Integer videoId;

    AlertDialog videoEndAlertDialogYTIFP;
    /**
     * Both stay 0 until the iframe listener reports a position and a duration, and the end check
     * treats 0 as not yet known.
     */
    float currentSecondYTIFP;
    float durationSecondYTIFP;

    /**
     * Starts at RATE_1 and changes only in onPlaybackRateChange, so the options dialog checks the
     * rate the player confirmed rather than the last one tapped.
     */
    PlayerConstants.PlaybackRate currentPlaybackRate = PlayerConstants.PlaybackRate.RATE_1;
    com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubeIFramePlayer;
    YouTubePlayerSeekBar youTubeIFramePlayerSeekBar;
    YoutubeIFrameMediaUtil youtubeIFrameMediaUtil;
    PermissionUtility permissionUtility;
    private CustomDialogWithMsg customDialogWithMsg;
    /**
     * Moved by hand through CREATED, STARTED, RESUMED and DESTROYED from the matching activity
     * callbacks, because the base activity does not supply a lifecycle of its own.
     */
    private LifecycleRegistry lifecycleRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before ButterKnife.bind, binding must come before
        // initComponent, which reads the bound views, and exoplayerUtil exists only after
        // initComponent.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_play_lms_video1);

        // Created before initComponent so that any observer added later sees at least CREATED.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        ButterKnife.bind(this);

        initComponent();

        exoplayerUtil.setOrientationView();

        //screen capture and record disabled
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }


    /**
     * Builds the helpers, hides every player container, reads the intent extras and asks
     * PlayLmsVideoService to fetch the video. The visible player is then chosen by whichever
     * callback the service makes.
     */
    public void initComponent() {
        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        exoplayerUtil = new ExoplayerUtil(context, layoutPlayerParent, layoutBelowContainer);
        downloadDataService = new DownloadDataService(context);
        permissionUtility = new PermissionUtility(context);
        instFormConfigDao = new InstFormConfigDao(context);


        // All three containers start hidden, and the onPlay callbacks reveal the one needed, so a
        // failed lookup leaves the area empty.
        layoutExoPlayerContainer.setVisibility(View.GONE);
        layoutYoutubePlayerContainer.setVisibility(View.GONE);
        layoutYoutubeIFramePlayerContainer.setVisibility(View.GONE);

        // Cast from a Serializable extra, so it is null when the caller did not pass videoId.
        videoId = (Integer) getIntent().getSerializableExtra("videoId");
        Integer lmsLectureId = (Integer) getIntent().getSerializableExtra("lmsLectureId");
        boolean isLike = getIntent().getBooleanExtra("isLike", false);
        boolean isBookmark = getIntent().getBooleanExtra("isBookmark", false);
        boolean lectureSubscribedAndFree = getIntent().getBooleanExtra("lectureSubscribedAndFree", false);
        boolean publicUser = PrefHelper.get(context).getPublicUser();

        String leftCount;

        // When no leftCount extra is present, the label passed on is "Unlimited watch".
        if (getIntent().getStringExtra("leftCount") != null)
            leftCount = getIntent().getStringExtra("leftCount");
        else
            leftCount = "Unlimited watch";

        exoplayerDownloadTracker = ExoplayerDownloadUtil.getDownloadTracker(context);
        // DownloadService.start does a plain service start, which Android rejects with
        // IllegalStateException when the app may not start background services; the fallback
        // starts the same service in the foreground instead.
        try {
            DownloadService.start(this,
                    ExoplayerVideoDownloadService.class);
        } catch (IllegalStateException e) {
            DownloadService.startForeground(this,
                    ExoplayerVideoDownloadService.class);
        }

        // The listener is registered before getVideoObjAndPlay so that the play callbacks always
        // have a target.
        playLmsVideoService = new PlayLmsVideoService(context, layoutBelowContainer, lmsLectureId,
                publicUser,isLike,isBookmark,lectureSubscribedAndFree,leftCount, exoplayerDownloadTracker);

        //set callback listener
        playLmsVideoService.setVideoPlayActionListener(this);

        //play video
        playLmsVideoService.getVideoObjAndPlay(videoId);
    }


    @Override
    public void onPlayYoutube(String embedPath, Integer videoId) {
        showYoutubePlayer(true);
        showHideYoutubeIFramePlayer(false);

        this.videoId = videoId;
        this.embedPath = embedPath;

        String apiKey = instFormConfigDao.getConfigString(ConfigPropName.youtube_api_key,
                ConfigFormName.api_key_setting, PrefHelper.get(context).getInstId());

        if (StringUtility.isNotEmpty(apiKey)) {
            //youtube
            youTubePlayerView.initialize(apiKey, (YouTubePlayer.OnInitializedListener) youTubePlayerView.getContext());
        } else {
            // With no key, the YouTube container stays visible but empty and only the failure
            // dialog is shown.
            customDialogWithMsg.showFailMessage("Youtube player not configured", false);
        }

        //screen capture and record disabled
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

    }

    @Override
    public void onPlayExoPlayer(String absolutePath, Integer videoId) {
        showYoutubePlayer(false);
        showHideYoutubeIFramePlayer(false);
        exoplayerUtil.initMp4Player(absolutePath, videoId);

        //screen capture and record disabled
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void initVideoData(VideoDTO videoDTO) {
        exoplayerUtil.initVideoResolutionList(videoDTO);
    }

    /**
     * Tears down every running player before showing one: ExoPlayer is stopped, the YouTube
     * progress handler is stopped and the API player released. Passing true shows the YouTube
     * container, and false shows the ExoPlayer container and its surface.
     */
    private void showYoutubePlayer(boolean isShowYoutubePlayer) {
        exoplayerUtil.stopPlayer();

        if (youtubeCustomMediaControls != null) {
            youtubeCustomMediaControls.stopHandler();
            youtubeCustomMediaControls = null;
        }

        if (mYouTubePlayer != null) {
            mYouTubePlayer.release();
            mYouTubePlayer = null;
        }

        layoutExoPlayerContainer.setVisibility(View.GONE);
        exoPlayerSurfaceView.setVisibility(View.GONE);
        layoutYoutubePlayerContainer.setVisibility(View.GONE);


        if (isShowYoutubePlayer) {
            layoutYoutubePlayerContainer.setVisibility(View.VISIBLE);
        } else {
            layoutExoPlayerContainer.setVisibility(View.VISIBLE);
            exoPlayerSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads straight away only when write permission is already granted; otherwise it just
     * keeps the item, and onRequestPermissionsResult downloads it when the write storage request is granted.
     */
    public void downloadNoteAction(LmsDataCommonDto lmsDataCommonDto) {
        toDownloadSelectedDto = lmsDataCommonDto;

        if (permissionUtility.isWriteStorageGranted())
            downloadDataService.download(lmsDataCommonDto.getUploadPath(),
                    lmsDataCommonDto.getDataName(), lmsDataCommonDto.getRemark());


    }

    //In general stop the handler
    public void stopHandler() {
        // mYouTubePlayer is not null-checked here; it is non-null whenever the controls are,
        // because both are set in onInitializationSuccess.
        if (youtubeCustomMediaControls != null) {
            youtubeCustomMediaControls.stopHandler();
            youtubeCustomMediaControls = null;
            mYouTubePlayer.release();
            mYouTubePlayer = null;
        }
    }

    //download files
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write storage request code is handled. An empty grantResults, as when the request is
        // interrupted, counts as denied and shows the toast.
        switch (requestCode) {
            case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadDataService.download(toDownloadSelectedDto.getUploadPath(),
                            toDownloadSelectedDto.getDataName(), toDownloadSelectedDto.getRemark());
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public void finish() {
        // Stops ExoPlayer on every finish path, not only on back press.
        exoplayerUtil.stopPlayer();
        super.finish();
    }

    // Set when onStop pauses a playing iframe player, so that onResume plays it again.
    boolean resumeYTIFP = false;

    @Override
    protected void onStop() {
        // Pauses in both onPause and onStop; calling pause a second time while already paused is
        // harmless for the player.
        exoplayerUtil.pauseExoPlayer();
        resumeYTIFP = playerTrackerYTIFP != null && playerTrackerYTIFP.getState() == PlayerConstants.PlayerState.PLAYING;
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onPause() {
        exoplayerUtil.pauseExoPlayer();
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts ExoPlayer through ExoplayerUtil on every resume, including the first one after
        // onCreate, and mirrors the pause done in onPause.
        exoplayerUtil.playExoPlayer();
        super.onResume();
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        // The iframe player paused at onStop plays again, as ExoPlayer does.
        if (resumeYTIFP) {
            resumeYTIFP = false;
            youTubeIFramePlayer.play();
        }
    }

    @Override
    protected void onDestroy() {
        if (youtubeCustomMediaControls != null)
            youtubeCustomMediaControls.stopHandler();
        super.onDestroy();
        // Moving to DESTROYED lets observers such as the iframe view react to the end of the
        // activity.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    //back button pressed
    @Override
    public void onBackPressed() {
        // In landscape, back first returns the player to portrait; only a back press in portrait
        // stops playback and leaves.
        if (exoplayerUtil.isLandScape()) {
            exoplayerUtil.doMinimizePortrait();
        } else {

            if (youtubeCustomMediaControls != null)
                youtubeCustomMediaControls.stopHandler();

            exoplayerUtil.stopPlayer();

            // Result code NEED_REFRESH is set before finish so the calling screen receives it.
            setResult(RequestCode.NEED_REFRESH, new Intent());

            finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the layout for the new orientation. When the screen leaves landscape, the
        // iframe control dialog is cancelled so it does not float over the portrait layout.
        exoplayerUtil.setOrientationView();

        if (!isLandScape()) {
            if (youtubeIFrameMediaUtil != null && mediaControlDialogYTIFP != null)
                mediaControlDialogYTIFP.cancel();
        }
    }

    /*
        youtube
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        mYouTubePlayer = youTubePlayer;
        mYouTubePlayer.cueVideo(embedPath);
        // The institute's showAllYouTubeOption chooses DEFAULT, with full controls, or MINIMAL.
        // The same flag is passed to the custom controls.
        boolean showAllYouTubeOption = instFormConfigDao.getConfigBoolean(ConfigPropName.showAllYouTubeOption,
                ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

        if (showAllYouTubeOption)
            mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        else
            mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);


        // Created after the player exists, because it drives that player and reports progress
        // every second for videoId.
        youtubeCustomMediaControls = new YoutubeCustomMediaControls(context, mYouTubePlayer, videoId, showAllYouTubeOption);
        youtubeCustomMediaControls.setProgressOnEverySecond();

        //screen capture and record disabled
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Only a toast is shown; the container stays visible and no retry is made.
        Toast.makeText(context, "Failed to play youtube video.", Toast.LENGTH_SHORT).show();
    }

    //exoplayer
    @Override
    public void onDownloadsChanged() {
    }

    /*
        youtube iframe media controls
     */

    //show hide youtube player
    public void showHideYoutubeIFramePlayer(Boolean isShow) {
        // Shows or hides the iframe container and the player view together.
        if (isShow) {
            layoutYoutubeIFramePlayerContainer.setVisibility(View.VISIBLE);
            youTubePlayerIFrameView.setVisibility(View.VISIBLE);
        } else {
            layoutYoutubeIFramePlayerContainer.setVisibility(View.GONE);
            youTubePlayerIFrameView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the iframe player for embedPath and resets the end flag. It inflates the custom UI,
     * ties the view to this activity's lifecycle and starts the player with native controls off.
     * The controls are wired only inside the when-ready callback, because every init method below
     * calls youTubeIFramePlayer.
     */
    public void youtubeIFramePlayerInitialize(String embedPath) {
        showHideYoutubeIFramePlayer(true);

        videoEndYTIFP = false;

        // inflate the custom UI
        View customPlayerUi = youTubePlayerIFrameView.inflateCustomPlayerUi(R.layout.layout_custom_youtube_iframe_player_ui);
        View youTubePlayerIFrameCustomUIContainer = customPlayerUi.findViewById(R.id.youTubePlayerIFrameCustomUIContainer);

        //click on youtube player
        youTubePlayerIFrameCustomUIContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Clicked on custom container", Toast.LENGTH_LONG).show();
            }
        });

        //life cycle
        getLifecycle().addObserver(youTubePlayerIFrameView);

        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder()
                .controls(0) // disable native controls
                .rel(0)
                .build();

        // The listener receives embedPath and starts loading it in onReady.
        YouTubeIFramePlayerListenerCustom youTubeIFramePlayerListenerCustom = new YouTubeIFramePlayerListenerCustom(this, customPlayerUi, embedPath);

        youTubePlayerIFrameView.initialize(youTubeIFramePlayerListenerCustom, iFramePlayerOptions);
        youTubePlayerIFrameView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                // Stored before the controls are wired, since the seekbar, buttons and
                // YoutubeIFrameMediaUtil all use this reference.
                youTubeIFramePlayer = youTubePlayer;
                playerTrackerYTIFP = new YouTubePlayerTracker();
                youTubePlayer.addListener(playerTrackerYTIFP);

                youtubeIFramePlayerMediaControllerLayout = (View) findViewById(R.id.youtubeIFramePlayerMediaControllerLayout);

                initMediaControlsToYoutubeIFramePlayer();
            }
        });
    }

    /**
     * The control dialog is built last because YoutubeIFrameMediaUtil is given the player and the
     * dialog view together.
     */
    void initMediaControlsToYoutubeIFramePlayer() {
        initSeekbarYTIFP();
        initPlayButtonYTIFP();
        initPauseButtonYTIFP();
        initOptionsYTIFP();
        initForwardButtonYTIFP();
        initRewindButtonYTIFP();
        initFullScreenButtonYTIFP();
        initMediaControlsDialogBoxYTIFP();
    }

    /**
     * The seekbar works in both directions: a user drag calls seekTo, and adding it as a player
     * listener lets it receive position and duration updates.
     */
    void initSeekbarYTIFP() {
        youTubeIFramePlayerSeekBar = (YouTubePlayerSeekBar) findViewById(R.id.youtube_player_seekbar);
        youTubeIFramePlayerSeekBar.setYoutubePlayerSeekBarListener(new YouTubePlayerSeekBarListener() {
            @Override
            public void seekTo(float v) {
                youTubeIFramePlayer.seekTo(v);
            }
        });
        youTubeIFramePlayer.addListener(youTubeIFramePlayerSeekBar);
    }

    /**
     * Play and pause swap which button is visible, so only the action that applies is offered.
     */
    void initPlayButtonYTIFP() {
        btnPlayYTIFP = (ImageButton) findViewById(R.id.btnYouTubeIFramePlay);
        btnPlayYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubeIFramePlayer.play();
                btnPauseYTIFP.setVisibility(View.VISIBLE);
                btnPlayYTIFP.setVisibility(View.GONE);
                findViewById(R.id.tvYouTubeIFramePause).setVisibility(View.VISIBLE);
                findViewById(R.id.tvYouTubeIFramePlay).setVisibility(View.GONE);
            }
        });
    }

    void initPauseButtonYTIFP() {
        btnPauseYTIFP = (ImageButton) findViewById(R.id.btnYouTubeIFramePause);
        btnPauseYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubeIFramePlayer.pause();
                btnPauseYTIFP.setVisibility(View.GONE);
                btnPlayYTIFP.setVisibility(View.VISIBLE);
                findViewById(R.id.tvYouTubeIFramePause).setVisibility(View.GONE);
                findViewById(R.id.tvYouTubeIFramePlay).setVisibility(View.VISIBLE);
            }
        });
    }

    void initOptionsYTIFP() {
        btnVideoOptionsYTIFP = (ImageButton) findViewById(R.id.videoOptionsYoutubeIFramePlayer);
        btnVideoOptionsYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideoOptionsDialogYTIFP();
            }
        });
    }

    /**
     * Builds a fresh dialog on each tap with four speed rows. Only the row matching
     * currentPlaybackRate gets a check mark, and any other rate leaves all four unchecked.
     */
    private void showVideoOptionsDialogYTIFP() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = ((Activity) context)
                .getLayoutInflater()
                .inflate(R.layout.youtube_iframe_player_playback_options, null);

        View playbackOption05 = dialogView.findViewById(R.id.palayback_x05);
        View playbackOption1 = dialogView.findViewById(R.id.palayback_x1);
        View playbackOption150 = dialogView.findViewById(R.id.palayback_x150);
        View playbackOption2 = dialogView.findViewById(R.id.palayback_x2);

        // WRAP_CONTENT keeps the dialog view only as large as its rows.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialogView.setLayoutParams(lp);

        builder.setView(dialogView);
        Dialog playbackSpeedOptionDialog = builder.create();
        playbackSpeedOptionDialog.setCanceledOnTouchOutside(true);


        View playbackOption05Check = dialogView.findViewById(R.id.palayback_x05_check);
        View playbackOption1Check = dialogView.findViewById(R.id.palayback_x1_check);
        View playbackOption150Check = dialogView.findViewById(R.id.palayback_x150_check);
        View playbackOption2Check = dialogView.findViewById(R.id.palayback_x2_check);

        if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_0_5) {
            playbackOption05Check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_1) {
            playbackOption1Check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_1_5) {
            playbackOption150Check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_2) {
            playbackOption2Check.setVisibility(View.VISIBLE);
        }


        // One listener serves all four rows and tells them apart by view id.
        PlaybackSpeedListener playbackSpeedListener = new PlaybackSpeedListener(playbackSpeedOptionDialog);

        playbackOption05.setOnClickListener(playbackSpeedListener);
        playbackOption1.setOnClickListener(playbackSpeedListener);
        playbackOption150.setOnClickListener(playbackSpeedListener);
        playbackOption2.setOnClickListener(playbackSpeedListener);
        playbackSpeedOptionDialog.show();
    }

    /**
     * Skips back 10 seconds from the last reported position; for example, at 125.0 it seeks to
     * 115.0. The position comes from onCurrentSecond, so before the first tick it seeks to -10.
     */
    void initRewindButtonYTIFP() {
        btnRewindYTIFP = (ImageButton) findViewById(R.id.btnYouTubeIFrameRewind);
        btnRewindYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubeIFramePlayer.seekTo(currentSecondYTIFP - 10);
            }
        });
    }

    /**
     * Skips ahead 10 seconds from the last reported position; for example, at 125.0 it seeks to
     * 135.0.
     */
    void initForwardButtonYTIFP() {
        btnForwardYTIFP = (ImageButton) findViewById(R.id.btnYouTubeIFrameForward);
        btnForwardYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubeIFramePlayer.seekTo(currentSecondYTIFP + 10);
            }
        });
    }

    void initFullScreenButtonYTIFP() {
        btnFullscreenYTIFP = (ImageButton) findViewById(R.id.btnYouTubeIFrameFullscreen);
        btnFullscreenYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Chooses exit or enter from the current flag, then flips the flag, so the flag
                // always describes the state just requested.
                if (fullscreenYTIFP) {

                    youTubePlayerIFrameView.exitFullScreen();
                } else {
                    youTubePlayerIFrameView.enterFullScreen();

                }

                fullscreenYTIFP = !fullscreenYTIFP;

                if (youtubeIFrameMediaUtil != null)
                    youtubeIFrameMediaUtil.setFullscreenYTIFP(fullscreenYTIFP);
            }
        });
    }

    /**
     * Bottom gravity, zero dim and a transparent background keep the video visible behind the
     * controls, and touching outside cancels the dialog. YoutubeIFrameMediaUtil receives the
     * dialog view and drives these controls.
     */
    private void initMediaControlsDialogBoxYTIFP() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View mediaControlDialogView = ((Activity) context)
                .getLayoutInflater()
                .inflate(R.layout.youtube_iframe_player_media_layout_dialog, null);
        builder.setView(mediaControlDialogView);
        mediaControlDialogYTIFP = builder.create();
        mediaControlDialogYTIFP.getWindow().setGravity(Gravity.BOTTOM);
        mediaControlDialogYTIFP.getWindow().setDimAmount(0);
        //background color
        mediaControlDialogYTIFP.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mediaControlDialogYTIFP.setCanceledOnTouchOutside(true);

        youtubeIFrameMediaUtil = new YoutubeIFrameMediaUtil(youTubePlayerIFrameView,
                youTubeIFramePlayer, mediaControlDialogView, this);

    }


    public boolean isLandScape() {
        // Decides landscape from display rotation rather than the configuration: ROTATION_90 and
        // ROTATION_270 count as landscape, while 0 and 180 do not.
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    /**
     * Handles a tap on one speed row. It closes the dialog first, then sets the player's rate;
     * currentPlaybackRate is updated later by onPlaybackRateChange.
     */
    private class PlaybackSpeedListener implements View.OnClickListener {
        Dialog playbackSpeedOptionDialog;

        public PlaybackSpeedListener(Dialog playbackSpeedOptionDialog) {
            this.playbackSpeedOptionDialog = playbackSpeedOptionDialog;
        }

        @Override
        public void onClick(View view) {
            playbackSpeedOptionDialog.dismiss();
            int id = view.getId();
            if (id == R.id.palayback_x05) {
                youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_0_5);
            } else if (id == R.id.palayback_x1) {
                youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1);
            } else if (id == R.id.palayback_x150) {
                youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1_5);
            } else if (id == R.id.palayback_x2) {
                youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_2);
            }

        }
    }

    /**
     * Inner, not static, so its callbacks read and write the activity's iframe fields and views
     * directly.
     */
    class YouTubeIFramePlayerListenerCustom extends AbstractYouTubePlayerListener {
        Context context;
        View view;
        String videoEmbedPath;

        YouTubeIFramePlayerListenerCustom(Context context, View view, String videoEmbedPath) {
            this.context = context;
            this.view = view;
            this.videoEmbedPath = videoEmbedPath;
        }

        @Override
        public void onReady(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
            // Attaches the custom UI controller as a player listener and a fullscreen listener,
            // then loads the video from 0 seconds, which starts playback, unlike cueVideo on the
            // API path.
            CustomYouTubeIFramePlayerUiController customPlayerUiController = new CustomYouTubeIFramePlayerUiController(context, view, youTubePlayer, youTubePlayerIFrameView);
            youTubePlayer.addListener(customPlayerUiController);
            youTubePlayerIFrameView.addFullScreenListener(customPlayerUiController);
            youTubePlayer.loadVideo(videoEmbedPath, 0);
        }

        @Override
        public void onPlaybackRateChange(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {

            // Stored so the next options dialog checks the right row, and passed on so the control
            // dialog shows the same rate.
            currentPlaybackRate = playbackRate;
            if (youtubeIFrameMediaUtil != null)
                youtubeIFrameMediaUtil.setCurrentPlaybackRate(playbackRate);

        }

        @Override
        public void onCurrentSecond(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float second) {
            // Every tick updates the position used by rewind, forward and the control dialog, even
            // after the end dialog has been shown.
            currentSecondYTIFP = second;

            if (youtubeIFrameMediaUtil != null)
                youtubeIFrameMediaUtil.setCurrentSecondYTIFP(second);

            // Once the end dialog is up, later ticks return here, so the dialog is built only
            // once.
            if (videoEndYTIFP) {
                return;
            }

            // show the end dialog once playback is within the last 5 seconds
            if (currentSecondYTIFP != 0 && durationSecondYTIFP != 0 && currentSecondYTIFP >= durationSecondYTIFP - 5) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);


                alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ok releases the iframe view, ending playback for this screen until
                        // youtubeIFramePlayerInitialize runs again.
                        youTubePlayerIFrameView.release();
                        videoEndAlertDialogYTIFP.dismiss();
                    }
                });

                alertDialog.setPositiveButton("Play Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Play Again clears the flag and sets the stored position to 1 before
                        // seeking, so the next tick does not meet the end test again.
                        videoEndYTIFP = false;
                        currentSecondYTIFP = 1;
                        youTubeIFramePlayer.seekTo(1);
                        videoEndAlertDialogYTIFP.dismiss();
                    }
                });

                // Setting Dialog Message
                alertDialog.setMessage("Video Ended");

                // Showing Alert Message
                alertDialog.create();
                // The shown dialog is kept in a field so both button handlers can dismiss it.
                videoEndAlertDialogYTIFP = alertDialog.show();

                videoEndYTIFP = true;
            } else {
                videoEndYTIFP = false;
            }
        }

        @Override
        public void onVideoDuration(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float duration) {
            // Saved for the end-of-video test; until this arrives the value stays 0 and the test
            // cannot fire.
            durationSecondYTIFP = duration;
        }

        @Override
        public void onStateChange(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
            PlayerConstants.PlayerState endedState = PlayerConstants.PlayerState.ENDED;
        }
    }
}
