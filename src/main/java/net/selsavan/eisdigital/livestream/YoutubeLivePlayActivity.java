/*
 * Plays a live stream's YouTube video next to a list of doubts and an audio-comment recorder.
 * onCreate reads the LiveStreamingDto from the intent and binds the views. It then creates
 * LivePlayerService for doubts and stream presence, and ExoplayerUtil for orientation handling.
 * playerInitialization then picks one of two players: the IFrame player view when the institute
 * config flag is set, otherwise the base YouTube player view started with a configured API key.
 * The IFrame path keeps its playback state (current second, duration, rate, fullscreen) in fields
 * that the inner listener updates and passes on to YoutubeIFrameMediaUtil once it exists. Between
 * onStart and onStop the activity is joined to the stream and listens for doubt broadcasts that
 * match this stream's id.
 */
package net.selsavan.eisdigital.livestream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.livestream.dto.RecordingLinkTypeEnum;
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
import com.xabber.android.data.Application;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.lms.service.CustomYouTubeIFramePlayerUiControllerLiveClasses;
import net.selsavan.eisdigital.lms.service.YoutubeIFrameMediaUtil;
import net.selsavan.eisdigital.util.ExoplayerUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.RecordingService;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

/**
 * Extends the base YouTube activity so the API-key player view works, and implements
 * LifecycleOwner itself so the IFrame player view has a lifecycle to observe; the initialization
 * callbacks serve only the API-key player.
 */
public class YoutubeLivePlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, ActivityCompat.OnRequestPermissionsResultCallback, LifecycleOwner {
    private final String LOG_TAG = "Youtube_live_stream";
    @BindView(R.id.layoutYoutubePlayerContainer)
    View layoutYoutubePlayerContainer;
    /**
     * API-key player view; initialized only when the IFrame flag is off and an API key is
     * configured.
     */
    com.google.android.youtube.player.YouTubePlayerView youtubePlayerView;
    ExoplayerUtil exoplayerUtil;
    RelativeLayout layoutPlayerParent;
    @BindView(R.id.layoutYoutubeIFramePlayerContainer)
    public View layoutYoutubeIFramePlayerContainer;
    YoutubeCustomMediaControls youtubeCustomMediaControls;
    LinearLayout layoutBelowContainer;
    TextView tvTitle, tvDescription;
    ImageView ivTitleArrow;
    /**
     * Starts empty and is handed to LivePlayerService together with recyclerViewDoubts.
     */
    List<LiveStreamingDoubtDto> doubtDtos = new ArrayList<>(0);
    RecyclerView recyclerViewDoubts;
    Context context;
    ProgressBar progressDoubts;
    Button btnRefreshDoubts;
    Button btnAddDoubt;
    ImageView ivRecordAudioComment;
    private LivePlayerService livePlayerService;
    public LiveStreamingDto dto;
    /**
     * Last path segment of the stream URL, used as the video id by both players.
     */
    String embedPath;
    private PermissionUtility permissionUtility;
    private RecordingService recordingService;
    /**
     * Assigned only in onInitializationSuccess, so it stays null on the IFrame path; the recording
     * callbacks check it before play or pause.
     */
    private YouTubePlayer mYouTubePlayer;

    InstFormConfigDao instFormConfigDao;

    /**
     * Flipped by the fullscreen button after it enters or exits fullscreen, and copied into
     * youtubeIFrameMediaUtil when that exists.
     */
    public boolean fullscreenYTIFP = false;


    @BindView(R.id.layoutAskOptions)
    LinearLayout layoutAskOptions;
    @BindView(R.id.layoutAudioRecord)
    LinearLayout layoutAudioRecord;

    ImageButton btnPlayYTIFP, btnPauseYTIFP, btnVideoOptionsYTIFP, btnRewindYTIFP, btnForwardYTIFP, btnFullscreenYTIFP;


    @BindView(R.id.youTubePlayerIFrameView)
    YouTubePlayerView youTubePlayerIFrameView;
    /**
     * Null until getYouTubePlayerWhenReady delivers the player, which is why every IFrame control
     * is wired inside that callback.
     */
    com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubeIFramePlayer;

    @BindView(R.id.progressVoiceSending)
    ProgressBar progressVoiceSending;


    YouTubePlayerSeekBar youTubeIFramePlayerSeekBar;

    /**
     * Both are zero until the listener reports values; while either is zero the end-of-video
     * dialog cannot trigger.
     */
    float durationSecondYTIFP, currentSecondYTIFP;
    /**
     * True once the end dialog has been shown; it stops onCurrentSecond from opening another
     * dialog on each later tick.
     */
    public boolean videoEndYTIFP = false;
    /**
     * Created once the IFrame player is ready; cancelled when the device turns back to portrait.
     */
    public Dialog mediaControlDialogYTIFP;
    /**
     * Attached to the IFrame player when it is ready; onStop reads its state to decide whether to
     * resume playback.
     */
    YouTubePlayerTracker playerTrackerYTIFP;
    /**
     * Starts at 1x and is replaced by each rate the player reports; the speed dialog uses it to
     * tick the current option.
     */
    PlayerConstants.PlaybackRate currentPlaybackRate = PlayerConstants.PlaybackRate.RATE_1;
    AlertDialog videoEndAlertDialogYTIFP;
    YoutubeIFrameMediaUtil youtubeIFrameMediaUtil;

    public View youtubeIFramePlayerMediaControllerLayout;

    /**
     * Boxed because the config lookup result is assigned to it directly; initComponent turns null
     * into false.
     */
    Boolean youtubeIFramePlayerSettingStatus = false;

    private LifecycleRegistry lifecycleRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_live_stream);
        context = this;
        // Must follow setContentView so the annotated fields find their views.
        ButterKnife.bind(this);

        // The base activity does not provide an AndroidX lifecycle, so this registry is advanced
        // by hand in onCreate, onStart, onResume, onStop and onDestroy. The IFrame player view observes it once it
        // is added as an observer.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        // Keeps the display awake for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

        // The "dto" extra is required: the code below dereferences dto with no null check.
        dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");

        // Must run before the lines below: it assigns recyclerViewDoubts for LivePlayerService,
        // plus instFormConfigDao and the IFrame flag that playerInitialization reads.
        initComponent();

        livePlayerService = new LivePlayerService(context, doubtDtos, recyclerViewDoubts, dto);

        exoplayerUtil = new ExoplayerUtil(context, layoutPlayerParent, layoutBelowContainer);

        playerInitialization();
        // Hides the API-key player container right after initialization is started.
        layoutYoutubePlayerContainer.setVisibility(View.GONE);

        // Add Doubt is hidden when the stream already has an actual end time, or when the user's
        // role is anything other than "student" (case ignored). For example, a teacher watching a
        // running stream never sees it.
        if (StringUtility.isNotEmpty(dto.getActualEndTimeStr()) || !PrefHelper.get(context).getRole().equalsIgnoreCase("student"))
            btnAddDoubt.setVisibility(View.GONE);

        // Loads the doubts once at start; the refresh button repeats the same fetch with the same
        // progress bar.
        livePlayerService.fetchDoubts(progressDoubts);
        btnRefreshDoubts.setOnClickListener(v -> livePlayerService.fetchDoubts(progressDoubts));
        // The API-key player is passed along and may be null on the IFrame path.
        btnAddDoubt.setOnClickListener(view -> livePlayerService.checkEndTimeAndShowDoubtPopup(btnAddDoubt, mYouTubePlayer));

        // Not an annotated field, so it is looked up here by id.
        ivRecordAudioComment = (ImageView) findViewById(R.id.ivRecordAudioComment);
        ivRecordAudioComment.setOnClickListener(view -> startRecordAudioComment());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with leftLiveStream in onStop, so presence follows the visible period.
        livePlayerService.joinLiveStream();
        // Only broadcasts with action "DoubtObject" arrive, and only while the activity is
        // started.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("DoubtObject"));
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    // Set when onStop pauses a playing IFrame player, so that onResume plays it again.
    boolean resumeYTIFP = false;

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        // The flag is cleared before play() so a later resume without a stop does not replay.
        if (resumeYTIFP) {
            resumeYTIFP = false;
            youTubeIFramePlayer.play();
        }
    }

    @Override
    protected void onStop() {
        // Read before the registry drops to CREATED, which the observing IFrame view receives as a
        // stop event.
        resumeYTIFP = playerTrackerYTIFP != null && playerTrackerYTIFP.getState() == PlayerConstants.PlayerState.PLAYING;
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        livePlayerService.leftLiveStream();
        // Unregisters the receiver registered in onStart, keeping the two calls balanced.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait. Only in portrait does it stop the custom
        // controls' handler and close the activity.
        if (exoplayerUtil.isLandScape())
            exoplayerUtil.doMinimizePortrait();
        else {

            if (youtubeCustomMediaControls != null)
                youtubeCustomMediaControls.stopHandler();

            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets ExoplayerUtil rearrange the layout for the new orientation.
        exoplayerUtil.setOrientationView();

        // On rotation to portrait, the floating IFrame control dialog is cancelled, but only after
        // the IFrame controls have been created.
        if (!isLandScape() && youtubeIFrameMediaUtil != null && mediaControlDialogYTIFP != null) {
            mediaControlDialogYTIFP.cancel();
        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
        // cueVideo loads the video without starting playback.
        youTubePlayer.cueVideo(embedPath);


        // One institute setting picks both the full or minimal player style and what the custom
        // media controls show.
        boolean showAllYouTubeOption = instFormConfigDao.getConfigBoolean(ConfigPropName.showAllYouTubeOption, ConfigFormName.lms_module_setting,
                PrefHelper.get(context).getInstId());

        if (showAllYouTubeOption)
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        else
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

        mYouTubePlayer = youTubePlayer;
        youtubeCustomMediaControls = new YoutubeCustomMediaControls(context, youTubePlayer, null, showAllYouTubeOption);
        // Starts the custom controls' per-second progress updates; onBackPressed stops their
        // handler.
        youtubeCustomMediaControls.setProgressOnEverySecond();


        // Applied again once the player has initialized.
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(context, "Failed to initialize player", Toast.LENGTH_SHORT).show();
        // Closes the activity, since no other player is tried after a failure.
        finish();
    }

    /**
     * Works out the video id and starts exactly one player, chosen by the IFrame flag set in
     * initComponent.
     */
    private void playerInitialization() {
        String url = dto.getUrl();
        // For recordings of type Youtube, the link is taken from mp4Url instead of url.
        if (dto.getRecordingLinkType() != null && StringUtility.isNotEmpty(dto.getRecordingLinkType())) {
            if (dto.getRecordingLinkType().equals(RecordingLinkTypeEnum.Youtube.toString()))
                url = dto.getMp4Url();
        }
        embedPath = url.substring(url.lastIndexOf('/') + 1);

        if (youtubeIFramePlayerSettingStatus) {
            youtubeIFramePlayerInitialize(embedPath);
        } else {
            String apiKey = instFormConfigDao.getConfigString(ConfigPropName.youtube_api_key, ConfigFormName.api_key_setting, PrefHelper.get(context).getInstId());
            // With an empty key the view is never initialized, so neither initialization callback
            // runs.
            if (StringUtility.isNotEmpty(apiKey)) {
                youtubePlayerView.initialize(apiKey, this);
            }
        }
    }

    @SuppressLint("WrongViewCast")
    private void initComponent() {

        layoutPlayerParent = findViewById(R.id.layoutPlayerParent);
        youtubePlayerView = findViewById(R.id.youTubePlayerView);
        progressDoubts = findViewById(R.id.progressDoubts);

        instFormConfigDao = new InstFormConfigDao(context);

        permissionUtility = new PermissionUtility(context);

        // The institute id comes from the application-wide preferences; a missing config value
        // arrives as null and becomes false below.
        youtubeIFramePlayerSettingStatus = instFormConfigDao.getConfigBoolean(ConfigPropName.youtube_iframe_player_status, ConfigFormName.lms_module_setting, PrefHelper.get(Application.getInstance()).getInstId());
        if (youtubeIFramePlayerSettingStatus == null)
            youtubeIFramePlayerSettingStatus = false;

        // Start state: the sending spinner is hidden and the ask options are shown instead of the
        // recorder.
        progressVoiceSending.setVisibility(View.GONE);
        showRecordingView(false);
        // Whether the user sends or cancels, both callbacks resume the API-key player and restore
        // the ask options; sending also passes the recorded file path to saveAudioComment.
        recordingService = new RecordingService(context, layoutAudioRecord, new RecordingService.RecordingSendListener() {
            @Override
            public void onSendRecording(String path) {
                if (mYouTubePlayer != null)
                    mYouTubePlayer.play();
                showRecordingView(false);
                livePlayerService.saveAudioComment(ivRecordAudioComment, progressVoiceSending, path);
            }

            @Override
            public void onCancel() {
                if (mYouTubePlayer != null)
                    mYouTubePlayer.play();
                showRecordingView(false);
            }
        });


        layoutBelowContainer = findViewById(R.id.layoutBelowContainer);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(dto.getTopicName());

        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvDescription.setText(dto.getDesc());
        ivTitleArrow = (ImageView) findViewById(R.id.ivTitleArrow);


        btnAddDoubt = findViewById(R.id.btnAddDoubt);
        btnRefreshDoubts = findViewById(R.id.btnRefreshDoubts);

        recyclerViewDoubts = findViewById(R.id.recyclerViewDoubts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerViewDoubts.setLayoutManager(layoutManager);
    }

    /**
     * Marks which action is waiting on permissions: 0 none, 1 recording, 2 playback.
     * onRequestPermissionsResult uses it to pick a retry.
     */
    int recentRequest = 0;

    private void startRecordAudioComment() {
        // The request stays marked 1 until recording starts, so a permission result can retry it.
        // All three permissions must be granted before recording starts.
        recentRequest = 1;
        if (permissionUtility.isMicGranted()) {
            if (permissionUtility.isWriteStorageGranted()) {
                if (permissionUtility.isReadStorageGranted()) {
                    // Recording UI is shown and the player paused before recording starts.
                    showRecordingView(true);
                    if (mYouTubePlayer != null)
                        mYouTubePlayer.pause();
                    recordingService.startRecording();
                    recentRequest = 0;
                }
            }
        }
    }


    /**
     * Exactly one of the recorder panel and the ask options is visible after each call.
     */
    private void showRecordingView(boolean show) {
        if (show) {
            layoutAudioRecord.setVisibility(View.VISIBLE);
            layoutAskOptions.setVisibility(View.GONE);
        } else {
            layoutAudioRecord.setVisibility(View.GONE);
            layoutAskOptions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets recentRequest to 2 while checking write and read storage, then back to 0 whether or not
     * they were granted. When both are granted it shows a short "Play" toast.
     */
    private void playSelectedAudioComment() {
        recentRequest = 2;

        if (permissionUtility.isWriteStorageGranted()) {
            if (permissionUtility.isReadStorageGranted()) {
                Toast.makeText(context, "Play", Toast.LENGTH_SHORT).show();
            }
        }


        recentRequest = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is checked. The read storage and record audio codes are the
        // ones handled, and recording is retried only when recentRequest is 1.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PermissionUtility.PERMISSION_READ_STORAGE_REQUEST_CODE || requestCode == PermissionUtility.PERMISSION_RECORD_AUDIO_REQUEST_CODE) {
                if (recentRequest == 1) {
                    // Example: the mic prompt is granted while recentRequest is 1, so recording is
                    // tried again and the storage checks run next. An empty result array, as from
                    // a dismissed prompt, shows "Permission Denied!".
                    startRecordAudioComment();
                } else if (requestCode == PermissionUtility.PERMISSION_READ_STORAGE_REQUEST_CODE)
                    playSelectedAudioComment();

            }
        } else
            Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a View so it can be used as a click handler; it asks the service to toggle the title,
     * description and arrow.
     */
    public void showDescription(View view) {
        livePlayerService.showDescription(tvTitle, tvDescription, ivTitleArrow);
    }

    /**
     * Called by the broadcast receiver; the service decides how the doubt enters the list.
     */
    public void doubtItemInsert(LiveStreamingDoubtDto dto) {
        livePlayerService.doubtItemInsert(dto);
    }


    //live stream doubt
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extras bundle or a wrong extra type throws; the catch below only logs
                // it.
                LiveStreamingDoubtDto item = (LiveStreamingDoubtDto) intent.getExtras().get("liveStreamingDoubtDto");
                // Only doubts whose stream id equals this stream's id are inserted; a null id on
                // either side skips the item.
                if (item != null && item.getLiveStreamingId() != null && dto != null && dto.getLiveStreamingId() != null
                        && item.getLiveStreamingId().equals(dto.getLiveStreamingId())) {
                    doubtItemInsert(item);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==BroadcastReceiver{}==" + e.getMessage());
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Delivers the destroy event to observers, including the IFrame player view once it has
        // been added.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Returns the hand-driven registry, so observers see exactly the states set in the
        // callbacks above.
        return lifecycleRegistry;
    }


    /**
     * Shows or hides the IFrame container and the player view together.
     */
    public void showHideYoutubeIFramePlayer(Boolean show) {
        if (show) {
            layoutYoutubeIFramePlayerContainer.setVisibility(View.VISIBLE);
            youTubePlayerIFrameView.setVisibility(View.VISIBLE);
        } else {
            layoutYoutubeIFramePlayerContainer.setVisibility(View.GONE);
            youTubePlayerIFrameView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the player, sets up the custom UI and lifecycle observation, then starts the view with
     * the inner listener. The IFrame media controls are wired only after the ready callback
     * delivers the player.
     */
    public void youtubeIFramePlayerInitialize(String embedPath) {
        showHideYoutubeIFramePlayer(true);

        // Cleared so the new video can show its own end dialog.
        videoEndYTIFP = false;

        // The custom layout replaces the player's built-in controls, which the options below turn
        // off.
        View customPlayerUi = youTubePlayerIFrameView.inflateCustomPlayerUi(R.layout.layout_custom_youtube_iframe_player_ui);


        customPlayerUi.findViewById(R.id.youTubePlayerIFrameCustomUIContainer).setOnClickListener(v -> {
            Toast.makeText(context, "Clicked on custom container", Toast.LENGTH_LONG).show();
        });


        // Called from onCreate, while the registry is CREATED; the view then follows every later
        // state change set by hand.
        getLifecycle().addObserver(youTubePlayerIFrameView);

        // default player controls are disabled; the custom UI provides them
        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder().controls(0).rel(0).build();

        // The listener loads embedPath in onReady and keeps the outer playback fields up to date.
        YouTubeIFramePlayerListenerCustom youTubeIFramePlayerListenerCustom = new YouTubeIFramePlayerListenerCustom(YoutubeLivePlayActivity.this, customPlayerUi, embedPath);


        youTubePlayerIFrameView.initialize(youTubeIFramePlayerListenerCustom, iFramePlayerOptions);


        // Runs once the player is ready; everything in initMediaControlsToYoutubeIFramePlayer
        // needs youTubeIFramePlayer, so it must not run earlier.
        youTubePlayerIFrameView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                YoutubeLivePlayActivity.this.youTubeIFramePlayer = youTubePlayer;


                // The tracker records the player state that onStop checks.
                playerTrackerYTIFP = new YouTubePlayerTracker();
                youTubePlayer.addListener(playerTrackerYTIFP);

                youtubeIFramePlayerMediaControllerLayout = findViewById(R.id.youtubeIFramePlayerMediaControllerLayout);
                initMediaControlsToYoutubeIFramePlayer();


            }
        });
    }

    /**
     * The dialog step comes last because YoutubeIFrameMediaUtil is built from the ready player.
     * The play and pause handlers refer to each other's buttons, so both inits must run before
     * either is clicked.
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
     * The seek bar both receives player events, as a listener, and sends the user's seeks back to
     * the player.
     */
    void initSeekbarYTIFP() {
        youTubeIFramePlayerSeekBar = findViewById(R.id.youtube_player_seekbar);

        youTubeIFramePlayerSeekBar.setYoutubePlayerSeekBarListener(new YouTubePlayerSeekBarListener() {
            @Override
            public void seekTo(float v) {
                youTubeIFramePlayer.seekTo(v);
            }
        });

        youTubeIFramePlayer.addListener(youTubeIFramePlayerSeekBar);
    }

    void initPlayButtonYTIFP() {
        btnPlayYTIFP = findViewById(R.id.btnYouTubeIFramePlay);

        // After play, the pause button and label are shown and the play ones hidden; the pause
        // handler does the reverse.
        btnPlayYTIFP.setOnClickListener(view -> {
            youTubeIFramePlayer.play();
            btnPauseYTIFP.setVisibility(View.VISIBLE);
            btnPlayYTIFP.setVisibility(View.GONE);
            findViewById(R.id.tvYouTubeIFramePause).setVisibility(View.VISIBLE);
            findViewById(R.id.tvYouTubeIFramePlay).setVisibility(View.GONE);
        });


    }

    void initPauseButtonYTIFP() {
        btnPauseYTIFP = findViewById(R.id.btnYouTubeIFramePause);

        btnPauseYTIFP.setOnClickListener(view -> {
            // Mirrors the play handler so exactly one of the two buttons and labels is visible.
            youTubeIFramePlayer.pause();
            btnPauseYTIFP.setVisibility(View.GONE);
            btnPlayYTIFP.setVisibility(View.VISIBLE);
            findViewById(R.id.tvYouTubeIFramePause).setVisibility(View.GONE);
            findViewById(R.id.tvYouTubeIFramePlay).setVisibility(View.VISIBLE);
        });
    }

    void initOptionsYTIFP() {
        btnVideoOptionsYTIFP = findViewById(R.id.videoOptionsYoutubeIFramePlayer);

        btnVideoOptionsYTIFP.setOnClickListener(view -> {
            showVideoOptionsDialogYTIFP();
        });

    }

    /**
     * Builds a new speed dialog on each open and ticks only the option for currentPlaybackRate;
     * any other rate leaves none ticked.
     */
    private void showVideoOptionsDialogYTIFP() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        final View view = inflater.inflate(R.layout.youtube_iframe_player_playback_options, null);

        View playback_x05 = view.findViewById(R.id.palayback_x05);
        View playback_x1 = view.findViewById(R.id.palayback_x1);
        View playback_x150 = view.findViewById(R.id.palayback_x150);
        View playback_x2 = view.findViewById(R.id.palayback_x2);

        view.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        builder.setView(view);

        Dialog playbackSpeedOptionDialog = builder.create();
        // A tap outside closes the dialog without changing the speed.
        playbackSpeedOptionDialog.setCanceledOnTouchOutside(true);


        View playback_x05_check = view.findViewById(R.id.palayback_x05_check);
        View playback_x1_check = view.findViewById(R.id.palayback_x1_check);
        View playback_x150_check = view.findViewById(R.id.palayback_x150_check);
        View playback_x2_check = view.findViewById(R.id.palayback_x2_check);


        if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_0_5) {
            playback_x05_check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_1) {
            playback_x1_check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_1_5) {
            playback_x150_check.setVisibility(View.VISIBLE);
        } else if (currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_2) {
            playback_x2_check.setVisibility(View.VISIBLE);
        }


        // One listener serves all four options and picks the rate from the clicked view's id.
        PlaybackSpeedListener playbackSpeedListener = new PlaybackSpeedListener(playbackSpeedOptionDialog);

        playback_x05.setOnClickListener(playbackSpeedListener);
        playback_x1.setOnClickListener(playbackSpeedListener);
        playback_x150.setOnClickListener(playbackSpeedListener);
        playback_x2.setOnClickListener(playbackSpeedListener);

        playbackSpeedOptionDialog.show();


    }


    void initRewindButtonYTIFP() {
        btnRewindYTIFP = findViewById(R.id.btnYouTubeIFrameRewind);

        btnRewindYTIFP.setOnClickListener(view -> {

            // Seeks back 10 seconds from the last reported second; for example at 42.0 it seeks to
            // 32.0.
            youTubeIFramePlayer.seekTo(currentSecondYTIFP - 10);
        });


    }

    void initForwardButtonYTIFP() {
        btnForwardYTIFP = findViewById(R.id.btnYouTubeIFrameForward);

        btnForwardYTIFP.setOnClickListener(view -> {

            // Seeks ahead 10 seconds from the last reported second; for example at 42.0 it seeks
            // to 52.0.
            youTubeIFramePlayer.seekTo(currentSecondYTIFP + 10);
        });
    }


    void initFullScreenButtonYTIFP() {
        btnFullscreenYTIFP = findViewById(R.id.btnYouTubeIFrameFullscreen);

        // The view enters or exits fullscreen first, then the flag is flipped to match and passed
        // on.
        btnFullscreenYTIFP.setOnClickListener(view -> {
            if (fullscreenYTIFP)
                youTubePlayerIFrameView.exitFullScreen();
            else
                youTubePlayerIFrameView.enterFullScreen();

            fullscreenYTIFP = !fullscreenYTIFP;

            if (youtubeIFrameMediaUtil != null)
                youtubeIFrameMediaUtil.setFullscreenYTIFP(fullscreenYTIFP);

        });


    }


    /**
     * Builds, but does not show, a bottom-anchored dialog with no dim and a transparent
     * background. Its content view is handed to YoutubeIFrameMediaUtil, together with the ready
     * player and this activity.
     */
    private void initMediaControlsDialogBoxYTIFP() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        final View view = inflater.inflate(R.layout.youtube_iframe_player_media_layout_dialog, null);

        builder.setView(view);


        mediaControlDialogYTIFP = builder.create();
        mediaControlDialogYTIFP.getWindow().setGravity(Gravity.BOTTOM);
        mediaControlDialogYTIFP.getWindow().setDimAmount(0);
        mediaControlDialogYTIFP.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mediaControlDialogYTIFP.setCanceledOnTouchOutside(true);

        youtubeIFrameMediaUtil = new YoutubeIFrameMediaUtil(youTubePlayerIFrameView, youTubeIFramePlayer, view, YoutubeLivePlayActivity.this);

    }


    public boolean isLandScape() {
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        // The rotation is read from the default display on each call, so the answer follows the
        // current device rotation.
        int rot = wm.getDefaultDisplay().getRotation();
        // Both landscape rotations count.
        return rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270;
    }

    /**
     * Player listener given to initialize. It starts playback when the player is ready and copies
     * rate, second and duration into the outer activity's fields.
     */
    class YouTubeIFramePlayerListenerCustom extends AbstractYouTubePlayerListener {

        View view;
        String videoEmbedPath;
        Context context;

        YouTubeIFramePlayerListenerCustom(Context context, View view, String videoEmbedPath) {
            this.context = context;
            this.view = view;
            this.videoEmbedPath = videoEmbedPath;
        }

        @Override
        public void onReady(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
            // The custom UI controller is registered both for player events and for fullscreen
            // changes of the view.
            CustomYouTubeIFramePlayerUiControllerLiveClasses customPlayerUiController = new CustomYouTubeIFramePlayerUiControllerLiveClasses(context, this.view, youTubePlayer, youTubePlayerIFrameView);
            youTubePlayer.addListener(customPlayerUiController);
            youTubePlayerIFrameView.addFullScreenListener(customPlayerUiController);

            // loadVideo starts playback from second 0, unlike cueVideo on the other path.
            youTubePlayer.loadVideo(videoEmbedPath, 0);

        }


        @Override
        public void onPlaybackRateChange(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {
            currentPlaybackRate = playbackRate;


            // The util exists only after the ready callback, so early rate events update only the
            // field.
            if (youtubeIFrameMediaUtil != null)
                youtubeIFrameMediaUtil.setCurrentPlaybackRate(playbackRate);
        }

        @Override
        public void onCurrentSecond(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float second) {
            // Stored before the end check so the rewind and forward buttons always use the newest
            // second.
            currentSecondYTIFP = second;

            if (youtubeIFrameMediaUtil != null)
                youtubeIFrameMediaUtil.setCurrentSecondYTIFP(second);

            if (videoEndYTIFP)
                return;

            // treat the last 5 seconds as the end of the video
            if (currentSecondYTIFP != 0 && durationSecondYTIFP != 0 && currentSecondYTIFP >= (durationSecondYTIFP - 5)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton("Ok", (dialogInterface, i) -> {
                    youTubePlayerIFrameView.release();
                    videoEndAlertDialogYTIFP.dismiss();
                });
                builder.setPositiveButton("Play Again", (dialogInterface, i) -> {
                    videoEndYTIFP = false;
                    currentSecondYTIFP = 1;
                    youTubeIFramePlayer.seekTo(1);
                    videoEndAlertDialogYTIFP.dismiss();


                });

                builder.setMessage("Video Ended");
                builder.create();
                // show() creates and shows the dialog; that instance is kept so both buttons can
                // dismiss it.
                videoEndAlertDialogYTIFP = builder.show();

                videoEndYTIFP = true;
            } else
                videoEndYTIFP = false;

        }

        @Override
        public void onVideoDuration(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float duration) {
            // Until this arrives the duration stays zero, which keeps the end check off.
            durationSecondYTIFP = duration;
        }

        @Override
        public void onStateChange(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {

            if (state == PlayerConstants.PlayerState.ENDED) {

            }
        }


    }


    /**
     * Click handler for the four speed options; it closes the dialog and asks the player for the
     * chosen rate.
     */
    private class PlaybackSpeedListener implements View.OnClickListener {
        Dialog playbackSpeedOptionDialog;

        public PlaybackSpeedListener(Dialog playbackSpeedOptionDialog) {
            this.playbackSpeedOptionDialog = playbackSpeedOptionDialog;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            // currentPlaybackRate is not set here; it changes only when the player reports the new
            // rate through onPlaybackRateChange.
            playbackSpeedOptionDialog.dismiss();

            switch (view.getId()) {
                case R.id.palayback_x05:
                    youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_0_5);
                    break;
                case R.id.palayback_x1:
                    youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1);
                    break;
                case R.id.palayback_x150:
                    youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1_5);
                    break;
                case R.id.palayback_x2:
                    youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_2);
                    break;
            }
        }
    }

}
