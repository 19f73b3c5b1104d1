/*
 * Plays one video-library item in one of three players: ExoPlayer for a URL, the YouTube Android
 * Player API view, or a YouTube IFrame player view. onCreate binds the views and calls
 * initComponent, which hides every player container, starts the download service and asks
 * VideoLibraryService to fetch the video; the service then calls back onPlayYoutube,
 * onPlayExoPlayer or initVideoData. Before any player is shown, showPlayerView stops, releases or
 * pauses whatever was playing. The activity keeps its own LifecycleRegistry, which it advances by
 * hand in the lifecycle callbacks and which the IFrame view observes. The IFrame path builds its
 * custom controls only once the player is ready, and its listener feeds the current second,
 * duration and playback rate into fields that the controls and YoutubeIFrameMediaUtil read.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import net.selsavan.eisdigital.base.dao.OfflineVideoDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.lms.service.CustomYouTubeIFramePlayerUiController;
import net.selsavan.eisdigital.lms.service.YoutubeIFrameMediaUtil;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.ExoplayerDownloadTracker;
import net.selsavan.eisdigital.util.ExoplayerDownloadUtil;
import net.selsavan.eisdigital.util.ExoplayerUtil;
import net.selsavan.eisdigital.util.ExoplayerVideoDownloadService;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

/**
 * Extends YouTubeBaseActivity so the YouTube API view can be hosted, and acts as its
 * OnInitializedListener. VideoPlayActionListener lets VideoLibraryService choose the player.
 * LifecycleOwner is implemented by hand so observers such as the IFrame view get a Lifecycle
 * driven by this activity's callbacks.
 */
public class PlayVideoLibraryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, VideoPlayActionListener, ExoplayerDownloadTracker.Listener, LifecycleOwner {
    private final String LOG_TAG = "EISDIG_PlayVideo";
    private Context context;
    private ExoplayerUtil exoplayerUtil;
    private LifecycleRegistry lifecycleRegistry;
    /**
     * Read from the intent as a Boolean, so it is null when the extra is absent; it is passed
     * unchanged to getVideoObjAndPlay.
     */
    private Boolean isOfflineVideo;

    @BindView(R.id.layoutPlayerParent)
    View layoutPlayerParent;
    @BindView(R.id.layoutBelowContainer)
    View layoutBelowContainer;

    @BindView(R.id.layoutYoutubePlayerContainer)
    View layoutYoutubePlayerContainer;
    @BindView(R.id.youTubePlayerView)
    com.google.android.youtube.player.YouTubePlayerView youTubePlayerView;
    /**
     * Set in onInitializationSuccess; showPlayerView releases it and sets it back to null whenever
     * another video is switched in.
     */
    private YouTubePlayer mYouTubePlayer;
    private InstFormConfigDao instFormConfigDao;

    private YoutubeCustomMediaControls youtubeCustomMediaControls;
    /**
     * embedPath and videoId are stored by onPlayYoutube because initialization finishes later, in
     * onInitializationSuccess, which reads them to cue the video and build the controls.
     */
    private String embedPath;
    private Integer videoId;

    @BindView(R.id.layoutExoPlayerContainer)
    View layoutExoPlayerContainer;
    @BindView(R.id.exoPlayerSurfaceView)
    View exoPlayerSurfaceView;
   
    
    private VideoLibraryService videoLibraryService;
    private OfflineVideoDao offlineVideoDao;
    private CustomDialogWithMsg customDialogWithMsg;
    private ExoplayerDownloadTracker exoplayerDownloadTracker;
    
    //YouTube IFramePlayer
    @BindView(R.id.layoutYoutubeIFramePlayerContainer)
    public View layoutYoutubeIFramePlayerContainer;

    @BindView(R.id.youTubePlayerIFrameView)
    YouTubePlayerView youTubePlayerIFrameView;

    /**
     * Stays null until the IFrame view reports it ready; youtubeIFramePlayerInitialize treats a
     * non-null value as a player that can load a new video directly.
     */
    com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubeIFramePlayer;

    /**
     * Created and attached in the same ready callback that sets youTubeIFramePlayer, so a non-null
     * tracker implies a non-null player; onStop reads its state.
     */
    YouTubePlayerTracker playerTrackerYTIFP;
    
    /**
     * currentSecondYTIFP is fed by onCurrentSecond and durationSecondYTIFP by onVideoDuration;
     * both stay 0 until the player reports them, and the end-of-video check and the 10-second
     * seeks depend on them.
     */
    float currentSecondYTIFP, durationSecondYTIFP;
    public Dialog mediaControlDialogYTIFP;
    public View youtubeIFramePlayerMediaControllerLayout;
    YoutubeIFrameMediaUtil youtubeIFrameMediaUtil;

    AlertDialog videoEndAlertDialogYTIFP;
    ImageButton btnPlayYTIFP, btnPauseYTIFP, btnFullscreenYTIFP, btnForwardYTIFP, btnRewindYTIFP, btnVideoOptionsYTIFP;
    YouTubePlayerSeekBar youTubeIFramePlayerSeekBar;
    /**
     * fullscreenYTIFP flips on each fullscreen-button press and is mirrored into
     * YoutubeIFrameMediaUtil; videoEndYTIFP keeps the end dialog from being shown again on every
     * following second.
     */
    public boolean fullscreenYTIFP = false, videoEndYTIFP = false;
    /**
     * Updated only through onPlaybackRateChange, so it reflects the rate the player confirms;
     * RATE_1 makes the 1x check mark show before any change arrives.
     */
    PlayerConstants.PlaybackRate currentPlaybackRate = PlayerConstants.PlaybackRate.RATE_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The layout must be set before ButterKnife.bind, or the bound fields would not find their
        // views.
        setContentView(R.layout.activity_play_video_library);

        lifecycleRegistry = new LifecycleRegistry(this);
        // Marks the hand-driven lifecycle as CREATED; onStart, onResume, onStop and onDestroy move
        // it on from here.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        ButterKnife.bind(this);

        // initComponent uses the bound views, so it must run after ButterKnife.bind.
        initComponent();
        exoplayerUtil.setOrientationView();

        // The same protection is applied again after each player starts, in onPlayYoutube,
        // onPlayExoPlayer and onInitializationSuccess.
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    public void initComponent() {
        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        // ExoplayerUtil receives the parent and below-player layouts, and the rest of the activity
        // calls it to rearrange them for orientation and to control ExoPlayer playback.
        exoplayerUtil = new ExoplayerUtil(context, layoutPlayerParent, layoutBelowContainer);
        offlineVideoDao = new OfflineVideoDao(context);

        layoutExoPlayerContainer.setVisibility(View.GONE);
        exoplayerDownloadTracker = ExoplayerDownloadUtil.getDownloadTracker(context);
        // If starting the download service throws IllegalStateException, it is started as a
        // foreground service instead, so the player setup below still runs.
        try {
            DownloadService.start(this, ExoplayerVideoDownloadService.class);
        } catch (IllegalStateException e) {
            DownloadService.startForeground(this, ExoplayerVideoDownloadService.class);
        }


        // All player containers start hidden; the service callback decides which one is shown.
        layoutYoutubePlayerContainer.setVisibility(View.GONE);
        layoutYoutubeIFramePlayerContainer.setVisibility(View.GONE);

        // The extras are read with casts, so a missing extra gives null and a value of another
        // type throws ClassCastException.
        Integer videoIdInput = (Integer) getIntent().getSerializableExtra("videoId");
        String batchIds = (String) getIntent().getSerializableExtra("batchIds");
        isOfflineVideo = (Boolean) getIntent().getSerializableExtra("isOfflineVideo");

        videoLibraryService = new VideoLibraryService(context, layoutBelowContainer, batchIds, exoplayerDownloadTracker);
        videoLibraryService.setVideoPlayActionListener(this);
        // Starts the lookup; the result comes back through onPlayYoutube, onPlayExoPlayer or
        // initVideoData on this listener.
        videoLibraryService.getVideoObjAndPlay(videoIdInput, isOfflineVideo);
    }

    @Override
    public void onPlayYoutube(String embedPath, Integer videoId) {
        // The previous player is stopped before the new embed path and id overwrite the fields
        // that onInitializationSuccess will read.
        showPlayerView(true);
        this.videoId = videoId;
        this.embedPath = embedPath;

        // The API key is looked up per institution from the form configuration; without it the API
        // view cannot be initialized.
        String youtubeApiKey = instFormConfigDao.getConfigString(
                ConfigPropName.youtube_api_key,
                ConfigFormName.api_key_setting,
                PrefHelper.get(context).getInstId());

        if (StringUtility.isNotEmpty(youtubeApiKey)) {
            // The view's context is this activity, which implements OnInitializedListener;
            // initialization is asynchronous and ends in onInitializationSuccess or
            // onInitializationFailure.
            youTubePlayerView.initialize(youtubeApiKey,
                    (YouTubePlayer.OnInitializedListener) youTubePlayerView.getContext());
        } else {
            customDialogWithMsg.showFailMessage("Youtube player not configured", false);
        }

        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void onPlayExoPlayer(String url, Integer videoId) {
        showPlayerView(false);
        // The container is made visible first, so the ExoPlayer surface is shown when playback
        // starts.
        exoplayerUtil.initMp4Player(url, videoId);
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void initVideoData(VideoDTO videoDTO) {
        // Builds ExoplayerUtil's resolution list from the video data the service fetched.
        exoplayerUtil.initVideoResolutionList(videoDTO);
    }

    /**
     * Stops ExoPlayer, the custom YouTube controls' handler, the API player and the IFrame player,
     * then hides every container and shows only the YouTube API container or the ExoPlayer
     * container and surface. The IFrame player is only paused, not released, so
     * youtubeIFramePlayerInitialize can reuse it.
     */
    private void showPlayerView(boolean isYoutube) {
        exoplayerUtil.stopPlayer();
        if (youtubeCustomMediaControls != null) {
            youtubeCustomMediaControls.stopHandler();
        }
        if (mYouTubePlayer != null) {
            // The released player is set to null, so a later switch does not release it again.
            mYouTubePlayer.release();
            mYouTubePlayer = null;
        }
        if (youTubeIFramePlayer != null) {
            youTubeIFramePlayer.pause();
        }

        layoutExoPlayerContainer.setVisibility(View.GONE);
        exoPlayerSurfaceView.setVisibility(View.GONE);
        layoutYoutubePlayerContainer.setVisibility(View.GONE);
        showHideYoutubeIFramePlayer(false);

        if (isYoutube) {
            layoutYoutubePlayerContainer.setVisibility(View.VISIBLE);
        } else {
            layoutExoPlayerContainer.setVisibility(View.VISIBLE);
            exoPlayerSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    // Set when onStop pauses a playing iframe player, so that onResume plays it again.
    boolean resumeYTIFP = false;

    @Override
    protected void onStop() {
        exoplayerUtil.pauseExoPlayer();
        // Records whether the IFrame player was playing at stop time; a null tracker means no
        // IFrame player exists, so nothing will be resumed.
        resumeYTIFP = playerTrackerYTIFP != null && playerTrackerYTIFP.getState() == PlayerConstants.PlayerState.PLAYING;
        // Steps the registry back to CREATED, the state that follows a stop, so observers see the
        // activity as stopped.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onPause() {
        exoplayerUtil.pauseExoPlayer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // ExoPlayer is resumed here and paused in both onPause and onStop.
        exoplayerUtil.playExoPlayer();
        super.onResume();
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        if (resumeYTIFP) {
            resumeYTIFP = false;
            // Safe from a null player because resumeYTIFP can only be true when the tracker
            // exists, and the tracker is created after the player is stored.
            youTubeIFramePlayer.play();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns the ExoPlayer layout to portrait instead of leaving the
        // screen.
        if (exoplayerUtil.isLandScape()) {
            exoplayerUtil.doMinimizePortrait();
        } else {
            if (youtubeCustomMediaControls != null) {
                youtubeCustomMediaControls.stopHandler();
            }
            exoplayerUtil.stopPlayer();
            Intent intentResult = new Intent();
            // Result code 101 is returned to the caller with an empty intent before finishing.
            setResult(101, intentResult);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the ExoPlayer layout for the new orientation after a configuration change.
        exoplayerUtil.setOrientationView();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                        boolean wasRestored) {
        mYouTubePlayer = youTubePlayer;
        // cueVideo loads the video without starting playback, so the user starts it.
        mYouTubePlayer.cueVideo(embedPath);

        // The showAllYouTubeOption setting picks the DEFAULT player style with full controls or
        // the MINIMAL style, and is also passed to the custom controls.
        boolean showAllYoutubeControls = instFormConfigDao.getConfigBoolean(
                ConfigPropName.showAllYouTubeOption,
                ConfigFormName.lms_module_setting,
                PrefHelper.get(context).getInstId());

        if (showAllYoutubeControls) {
            mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        } else {
            mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        }

        youtubeCustomMediaControls = new YoutubeCustomMediaControls(context, mYouTubePlayer, videoId,
                showAllYoutubeControls);
        // Starts the per-second progress updates, whose handler showPlayerView, onBackPressed and
        // onDestroy stop.
        youtubeCustomMediaControls.setProgressOnEverySecond();

        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(context, "Failed to play youtube video.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadsChanged() {
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }


    @Override
    protected void onDestroy() {
        // The controls' handler and ExoPlayer are stopped before super.onDestroy, while the
        // objects are still in place.
        if (youtubeCustomMediaControls != null) {
            youtubeCustomMediaControls.stopHandler();
        }
        exoplayerUtil.stopPlayer();
        super.onDestroy();
        // Moving to DESTROYED lets lifecycle observers, including the IFrame view, see the end of
        // the activity.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }


    //YouTube IFrame Player
    public void showHideYoutubeIFramePlayer(Boolean value) {
        // Both the container and the view itself are toggled, so the player view is hidden even
        // when the container is shown through another path.
        if (value) {
            layoutYoutubeIFramePlayerContainer.setVisibility(View.VISIBLE);
            youTubePlayerIFrameView.setVisibility(View.VISIBLE);
        } else {
            layoutYoutubeIFramePlayerContainer.setVisibility(View.GONE);
            youTubePlayerIFrameView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the IFrame player and plays videoEmbedPath from 0 seconds. On the first call it builds
     * the custom UI, the lifecycle link, the options and the listener. Later calls reuse the ready
     * player.
     */
    public void youtubeIFramePlayerInitialize(String videoEmbedPath) {
        // showPlayerView(true) stops every other player and makes the API container visible, so
        // the next line hides that container again to leave only the IFrame view.
        showPlayerView(true);
        layoutYoutubePlayerContainer.setVisibility(View.GONE);
        showHideYoutubeIFramePlayer(true);
        // Cleared so the end dialog can appear again for the new video.
        videoEndYTIFP = false;
        // A view whose IFrame player is ready cannot be initialized again: the video loads in it.
        if (youTubeIFramePlayer != null) {
            youTubeIFramePlayer.loadVideo(videoEmbedPath, 0);
            return;
        }

        //custom player
        View customPlayerUi = youTubePlayerIFrameView.inflateCustomPlayerUi(R.layout.layout_custom_youtube_iframe_player_ui);
        customPlayerUi.findViewById(R.id.youTubePlayerIFrameCustomUIContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Clicked on custom container", Toast.LENGTH_LONG).show();
            }
        });

        // Observing the lifecycle lets the IFrame view follow the state transitions this activity
        // sets on its registry.
        getLifecycle().addObserver(youTubePlayerIFrameView);
        // controls(0) hides the player's own controls so that the custom ones are used; rel(0) is
        // passed to the player as well.
        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder().controls(0).rel(0).build();
        YouTubeIFramePlayerListenerCustom youTubeIFramePlayerListenerCustom = new YouTubeIFramePlayerListenerCustom(this, customPlayerUi, videoEmbedPath);
        // The listener's onReady loads videoEmbedPath, so the first video starts from there and
        // not from the ready callback below.
        youTubePlayerIFrameView.initialize(youTubeIFramePlayerListenerCustom, iFramePlayerOptions);

        // Runs once the player is ready: it stores the player, attaches a state tracker, and only
        // then wires the media controls, which all need a non-null youTubeIFramePlayer.
        youTubePlayerIFrameView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                youTubeIFramePlayer = youTubePlayer;
                playerTrackerYTIFP = new YouTubePlayerTracker();
                youTubePlayer.addListener(playerTrackerYTIFP);

                youtubeIFramePlayerMediaControllerLayout = findViewById(R.id.youtubeIFramePlayerMediaControllerLayout);
                initMediaControlsToYoutubeIFramePlayer();
            }
        });
    }

    /**
     * Must be called only after youTubeIFramePlayer is set, because the seek bar registers itself
     * on the player and YoutubeIFrameMediaUtil is built with it; the dialog comes last so it gets
     * the fully wired player.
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
     * The seek bar is added as a player listener to receive time updates, and a user drag calls
     * seekTo on the player.
     */
    void initSeekbarYTIFP() {
        youTubeIFramePlayerSeekBar = findViewById(R.id.youtube_player_seekbar);
        youTubeIFramePlayerSeekBar.setYoutubePlayerSeekBarListener(new YouTubePlayerSeekBarListener() {
            @Override
            public void seekTo(float v) {
                youTubeIFramePlayer.seekTo(v);
            }
        });
        this.youTubeIFramePlayer.addListener(youTubeIFramePlayerSeekBar);
    }

    /**
     * Starts playback and swaps the button and label pair so the pause control shows; the pause
     * button does the reverse.
     */
    void initPlayButtonYTIFP() {
        btnPlayYTIFP = findViewById(R.id.btnYouTubeIFramePlay);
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
        btnPauseYTIFP = findViewById(R.id.btnYouTubeIFramePause);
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
        btnVideoOptionsYTIFP = findViewById(R.id.videoOptionsYoutubeIFramePlayer);
        btnVideoOptionsYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideoOptionsDialogYTIFP();
            }
        });
    }

    /**
     * Shared click handler for the four speed rows. It dismisses the dialog and maps the clicked
     * id to a rate, so tapping palayback_x150 requests RATE_1_5. An unknown id only dismisses.
     * currentPlaybackRate changes later, when the player reports the new rate.
     */
    private class PlaybackSpeedListener implements View.OnClickListener {
        Dialog playbackSpeedOptionDialog;

        public PlaybackSpeedListener(Dialog playbackSpeedOptionDialog) {
            this.playbackSpeedOptionDialog = playbackSpeedOptionDialog;
        }

        @Override
        public void onClick(View view) {
            playbackSpeedOptionDialog.dismiss();
            switch (view.getId()) {
                case R.id.palayback_x05: {
                    youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_0_5);
                    break;
                }
                case R.id.palayback_x1: {
                    youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1);
                    break;
                }
                case R.id.palayback_x150: {
                    youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1_5);
                    break;
                }
                case R.id.palayback_x2: {
                    youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_2);
                    break;
                }
            }
        }
    }

    /**
     * Builds the speed picker on each call. Only the row matching currentPlaybackRate gets its
     * check made visible here. The dialog is created before the listener so the listener can
     * dismiss it.
     */
    private void showVideoOptionsDialogYTIFP() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // The cast holds because context is this activity.
        final LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.youtube_iframe_player_playback_options, null);
        View playbackRate05 = dialogView.findViewById(R.id.palayback_x05);
        View playbackRate1 = dialogView.findViewById(R.id.palayback_x1);
        View playbackRate15 = dialogView.findViewById(R.id.palayback_x150);
        View playbackRate2 = dialogView.findViewById(R.id.palayback_x2);
        dialogView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        alertDialog.setView(dialogView);

        Dialog alertDialog1 = alertDialog.create();
        alertDialog1.setCanceledOnTouchOutside(true);

        View playbackRate05Check = dialogView.findViewById(R.id.palayback_x05_check);
        View playbackRate1Check = dialogView.findViewById(R.id.palayback_x1_check);
        View playbackRate15Check = dialogView.findViewById(R.id.palayback_x150_check);
        View playbackRate2Check = dialogView.findViewById(R.id.palayback_x2_check);

        if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_0_5) {
            playbackRate05Check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_1) {
            playbackRate1Check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_1_5) {
            playbackRate15Check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_2) {
            playbackRate2Check.setVisibility(View.VISIBLE);
        }

        PlaybackSpeedListener playbackSpeedListener = new PlaybackSpeedListener(alertDialog1);
        playbackRate05.setOnClickListener(playbackSpeedListener);
        playbackRate1.setOnClickListener(playbackSpeedListener);
        playbackRate15.setOnClickListener(playbackSpeedListener);
        playbackRate2.setOnClickListener(playbackSpeedListener);

        alertDialog1.show();
    }

    void initRewindButtonYTIFP() {
        btnRewindYTIFP = findViewById(R.id.btnYouTubeIFrameRewind);
        btnRewindYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeks 10 seconds before the last reported second with no lower clamp, so at
                // second 4 the player is asked for -6.
                youTubeIFramePlayer.seekTo(currentSecondYTIFP - 10);
            }
        });
    }

    void initForwardButtonYTIFP() {
        btnForwardYTIFP = findViewById(R.id.btnYouTubeIFrameForward);
        btnForwardYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeks 10 seconds past the last reported second, so from 42.5 the player is asked
                // for 52.5; the value is not capped at the duration.
                youTubeIFramePlayer.seekTo(currentSecondYTIFP + 10);
            }
        });
    }

    void initFullScreenButtonYTIFP() {
        btnFullscreenYTIFP = findViewById(R.id.btnYouTubeIFrameFullscreen);
        btnFullscreenYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped after the view call, so it records the state just entered;
                // the media util gets the same value.
                if (fullscreenYTIFP) {
                    youTubePlayerIFrameView.exitFullScreen();
                } else {
                    youTubePlayerIFrameView.enterFullScreen();
                }
                fullscreenYTIFP = !fullscreenYTIFP;
                if (youtubeIFrameMediaUtil != null) {
                    youtubeIFrameMediaUtil.setFullscreenYTIFP(fullscreenYTIFP);
                }

            }
        });
    }

    /**
     * Creates the media-control dialog without showing it: pinned to the bottom, with no dim, a
     * transparent background, and closing on an outside touch. The inflated view is handed to
     * YoutubeIFrameMediaUtil together with the IFrame view, the player and this activity.
     */
    private void initMediaControlsDialogBoxYTIFP() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        final LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.youtube_iframe_player_media_layout_dialog, null);
        alertDialog.setView(dialogView);

        mediaControlDialogYTIFP = alertDialog.create();
        mediaControlDialogYTIFP.getWindow().setGravity(Gravity.BOTTOM);
        mediaControlDialogYTIFP.getWindow().setDimAmount(0f);
        mediaControlDialogYTIFP.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mediaControlDialogYTIFP.setCanceledOnTouchOutside(true);

        youtubeIFrameMediaUtil = new YoutubeIFrameMediaUtil(youTubePlayerIFrameView, youTubeIFramePlayer, dialogView, this);
    }

    /**
     * Player listener for the IFrame view: onReady sets up the custom UI controller and loads the
     * video, and the other callbacks write the rate, current second and duration into the
     * activity's fields.
     */
    class YouTubeIFramePlayerListenerCustom extends AbstractYouTubePlayerListener {
        /**
         * Holds the context passed in, which is the activity; the end dialog is built with it.
         */
        Context context;
        View view;
        String videoEmbedPath;

        YouTubeIFramePlayerListenerCustom(Context context, View view, String videoEmbedPath) {
            this.context = context;
            this.view = view;
            this.videoEmbedPath = videoEmbedPath;
        }

        @Override
        public void onReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {

            // The controller is registered both for player events and for fullscreen changes of
            // the IFrame view.
            CustomYouTubeIFramePlayerUiController customPlayerUiController = new CustomYouTubeIFramePlayerUiController(context, view, youTubePlayer, youTubePlayerIFrameView);
            youTubePlayer.addListener(customPlayerUiController);
            youTubePlayerIFrameView.addFullScreenListener(customPlayerUiController);
            // Starts the video at 0 seconds once the player is ready.
            youTubePlayer.loadVideo(videoEmbedPath, 0);
        }


        @Override
        public void onPlaybackRateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
            // The confirmed rate is kept both here and in the media util, so the speed dialog and
            // the util agree.
            currentPlaybackRate = playbackRate;
            if (youtubeIFrameMediaUtil != null) {
                youtubeIFrameMediaUtil.setCurrentPlaybackRate(currentPlaybackRate);
            }
        }

        @Override
        public void onCurrentSecond(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float second) {
            // The second is stored and forwarded before the end check, so the seek buttons use the
            // latest value even while the dialog is up.
            currentSecondYTIFP = second;
            if (youtubeIFrameMediaUtil != null) {
                youtubeIFrameMediaUtil.setCurrentSecondYTIFP(second);
            }

            if (videoEndYTIFP) {
                return;
            }
            // show the end dialog once playback is within the last 5 seconds
            if (currentSecondYTIFP != 0 && durationSecondYTIFP != 0 && currentSecondYTIFP >= (durationSecondYTIFP - 5)) {
                AlertDialog.Builder endDialog = new AlertDialog.Builder(context);
                endDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Pausing keeps the IFrame player, so the next YouTube video from the list
                        // loads in it.
                        youTubeIFramePlayer.pause();
                        videoEndAlertDialogYTIFP.dismiss();
                    }
                });
                endDialog.setPositiveButton("Play Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clearing the flag and setting the second to 1 before seeking to 1 puts
                        // the next check far below the threshold, so the dialog can show again at
                        // the next end.
                        videoEndYTIFP = false;
                        currentSecondYTIFP=1;
                        youTubeIFramePlayer.seekTo(1);
                        videoEndAlertDialogYTIFP.dismiss();
                    }
                });
                endDialog.setMessage("Video Ended");
                endDialog.create();
                videoEndAlertDialogYTIFP = endDialog.show();
                videoEndYTIFP = true;
            } else {
                videoEndYTIFP = false;
            }
        }

        @Override
        public void onVideoDuration(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float duration) {
            // Supplies the duration that the end check compares against; until it arrives the
            // check cannot fire.
            durationSecondYTIFP = duration;
        }

        @Override
        public void onStateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
            if (state == PlayerConstants.PlayerState.ENDED) {
            }
        }
    }

    public boolean isLandScape() {
        // Quarter-turn rotations of 90 or 270 degrees count as landscape and any other rotation
        // does not. Rotation is measured from the display's natural orientation.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
