/*
 * Builds one ExoPlayer at a time for a player screen, gives it a file, HLS, DASH or RTMP address,
 * and keeps the screen's layout in step with the display rotation. Each init method ends in
 * play(), which releases any earlier player, connects the new one to the view found by findView
 * and starts a one-second save timer when videoId is set. The timer, pauseExoPlayer and stopPlayer
 * write the position through VideoPlayingTimeDao, and initMp4Player reads it back as the start
 * position. The context must be an Activity, because the layout and view lookups cast it to one.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;

/**
 * Plays a video or live stream with ExoPlayer in the player view (id exoPlayerSurfaceView) of a
 * player screen and lays that screen out for the orientation: in landscape the player fills the
 * screen and the part below it (doubts, video list) is hidden.
 * For a library or LMS video (videoId given) the position is saved every second in the local
 * videoplayingtime table and playing resumes from the saved position.
 */
public class ExoplayerUtil {

    private static final String LOG_TAG = "ExoplayerUtil";

    /**
     * The player's container is searched first for the player view, and its height is switched
     * between full screen and content size.
     */
    private final Context context;
    private final View layoutPlayerParent;
    /**
     * Hidden in landscape and shown again in portrait.
     */
    private final View layoutBelowContainer;

    /**
     * Null whenever no player is prepared, so every public playback method checks it first.
     */
    private SimpleExoPlayer player;
    /**
     * Decides whether positions are kept: null turns off both the save timer and savePosition.
     */
    private Integer videoId;
    /**
     * Kept only so that error logs can name the address that failed.
     */
    private String playingUrl;
    private Map<String, String> videoResolutionsMap;
    private final VideoPlayingTimeDao videoPlayingTimeDao;
    /**
     * Non-null only while the save timer runs; setting it back to null is how a pending run learns
     * it should stop.
     */
    private Handler handler;

    public ExoplayerUtil(Context context, View layoutPlayerParent, View layoutBelowContainer) {
        this.context = context;
        this.layoutPlayerParent = layoutPlayerParent;
        this.layoutBelowContainer = layoutBelowContainer;
        this.videoPlayingTimeDao = new VideoPlayingTimeDao(context);
    }

    // ------------------------------------------------------------------ playing

    /** An MP4 (or other file) address; videoId null for a recording that keeps no position. */
    public void initMp4Player(String url, Integer videoId) {
        // Releases the old player first, so its last position is saved under the old videoId
        // before that id is replaced.
        stopPlayer();
        this.videoId = videoId;
        // The saved position becomes the start offset in milliseconds that play() passes to
        // setMediaItem.
        long startPosition = videoPlayingTimeDao.getSeekTime(videoId);
        play(new MediaItem.Builder().setUri(url).build(), startPosition);
    }

    /**
     * Live and streamed addresses clear videoId, so play() starts no save timer for them.
     */
    public void initHLSPlayer(String url) {
        this.videoId = null;
        play(new MediaItem.Builder().setUri(url).setMimeType(MimeTypes.APPLICATION_M3U8).build(), 0);
    }

    public void initDashPlayer(String url) {
        this.videoId = null;
        play(new MediaItem.Builder().setUri(url).setMimeType(MimeTypes.APPLICATION_MPD).build(), 0);
    }

    /** rtmp:// addresses are read by ExoPlayer's RTMP extension when the app carries it. */
    public void initRtmpPlayer(String url) {
        this.videoId = null;
        play(new MediaItem.Builder().setUri(url).build(), 0);
    }

    private void play(MediaItem mediaItem, long startPosition) {
        // Any earlier player is released even when the new address turns out to be invalid.
        stopPlayer();
        // An item built with no address has no playbackProperties, and an empty or blank address
        // is refused the same way, so nothing plays.
        if (mediaItem.playbackProperties == null || StringUtility.isEmpty(mediaItem.playbackProperties.uri.toString())) {
            Toast.makeText(context, "Invalid URL", Toast.LENGTH_SHORT).show();
            return;
        }
        playingUrl = mediaItem.playbackProperties.uri.toString();
        try {
            // The renderers and the data source come from ExoplayerDownloadUtil, so played media
            // is read through the same data source factory that class provides.
            player = new SimpleExoPlayer.Builder(context, ExoplayerDownloadUtil.buildRenderersFactory(context, false))
                    .setTrackSelector(new DefaultTrackSelector(context))
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(ExoplayerDownloadUtil.getDataSourceFactory(context)))
                    .build();
            // Errors during playback arrive here after prepare(). Errors while the player is being
            // built go to the catch block below.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.e(LOG_TAG, "Playing failed: " + playingUrl, error);
                    Toast.makeText(context, "Unable to play video", Toast.LENGTH_SHORT).show();
                }
            });
            // A PlayerView gets the whole player with its controls. A bare SurfaceView only
            // receives the video frames. Any other view leaves the video with nothing to draw on.
            View playerView = findView(R.id.exoPlayerSurfaceView);
            if (playerView instanceof PlayerView) {
                ((PlayerView) playerView).setPlayer(player);
            } else if (playerView instanceof SurfaceView) {
                player.setVideoSurfaceView((SurfaceView) playerView);
            }
            // The start position must be set before prepare() so that loading begins at that
            // offset and not at zero.
            player.setMediaItem(mediaItem, startPosition);
            player.prepare();
            player.setPlayWhenReady(true);
            // Runs only after the player exists, because the first timed save reads player.
            startSavingPosition();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Player not started: " + playingUrl, e);
            Toast.makeText(context, "Unable to play video", Toast.LENGTH_SHORT).show();
        }
    }

    public void playExoPlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pauseExoPlayer() {
        if (player != null) {
            // Saves before pausing, because savePosition writes only while isPlaying() is still
            // true.
            savePosition();
            player.setPlayWhenReady(false);
        }
    }

    public void stopPlayer() {
        // The timer is stopped before the player is released, so no queued run can touch a
        // released player.
        stopSavingPosition();
        if (player != null) {
            // The last save happens while the player still exists. After release, player is set to
            // null and later calls do nothing.
            savePosition();
            player.release();
            player = null;
        }
    }

    // ------------------------------------------------------------------ playing position

    private final Runnable savePositionRunnable = new Runnable() {
        @Override
        public void run() {
            // A run that was already queued when stopSavingPosition cleared the handler ends here
            // without posting itself again.
            if (handler == null) {
                return;
            }
            savePosition();
            // Posts itself again, so the position is written about every 1000 ms until the handler
            // is cleared.
            handler.postDelayed(this, 1000);
        }
    };

    private void startSavingPosition() {
        if (videoId == null) {
            return;
        }
        // Handler() binds to the calling thread's Looper, so play() has to run on a thread that
        // has one, such as the main thread.
        handler = new Handler();
        handler.postDelayed(savePositionRunnable, 1000);
    }

    private void stopSavingPosition() {
        if (handler != null) {
            handler.removeCallbacks(savePositionRunnable);
            handler = null;
        }
    }

    private void savePosition() {
        // Only a playing item with a videoId is written. A paused, buffering or ended player keeps
        // the last position already saved.
        if (player != null && videoId != null && player.isPlaying()) {
            videoPlayingTimeDao.save(videoId, player.getCurrentPosition(), player.getDuration());
        }
    }

    // ------------------------------------------------------------------ resolutions

    /**
     * Offers the video's other resolutions (VideoDTO.videoResolutionsMap: label to address) through
     * the resolution button; choosing one goes on playing that file from the same position.
     */
    public void initVideoResolutionList(VideoDTO videoDTO) {
        // Stored for showResolutionDialog, which reads the same map when a choice is made.
        videoResolutionsMap = videoDTO == null ? null : videoDTO.getVideoResolutionsMap();
        View btnResolution = findView(R.id.ivVideoResolution);
        if (btnResolution == null) {
            return;
        }
        // With no map or an empty map the button is hidden, so the dialog never opens on an empty
        // list.
        if (videoResolutionsMap == null || videoResolutionsMap.isEmpty()) {
            btnResolution.setVisibility(View.GONE);
            return;
        }
        btnResolution.setVisibility(View.VISIBLE);
        btnResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResolutionDialog();
            }
        });
    }

    private void showResolutionDialog() {
        // The labels are copied into a list so that the index the dialog returns maps back to the
        // same key.
        final List<String> labels = new ArrayList<>(videoResolutionsMap.keySet());
        new AlertDialog.Builder(context)
                .setTitle("Video quality")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = videoResolutionsMap.get(labels.get(which));
                        // The position is read before play() releases the current player; with no
                        // player the new file starts at 0.
                        long position = player != null ? player.getCurrentPosition() : 0;
                        // videoId is carried across play(), so the new file keeps saving under the
                        // same video.
                        Integer id = videoId;
                        play(new MediaItem.Builder().setUri(url).build(), position);
                        videoId = id;
                    }
                })
                .show();
    }

    // ------------------------------------------------------------------ orientation

    public boolean isLandScape() {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // The display rotation is used, not the configuration: a 90 or 270 degree turn counts as
        // landscape.
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    /** Landscape: the player fills the screen; portrait: the player on top, the rest below it. */
    public void setOrientationView() {
        // Throws ClassCastException when the context is not an Activity.
        Activity activity = (Activity) context;
        ViewGroup.LayoutParams params = layoutPlayerParent.getLayoutParams();
        // Only an AppCompatActivity has a support action bar; for other activities bar stays null
        // and the bar steps are skipped.
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (isLandScape()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (bar != null) {
                bar.hide();
            }
            layoutBelowContainer.setVisibility(View.GONE);
            // A container with no layout params yet keeps its size; only visibility and window
            // flags change.
            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (bar != null) {
                bar.show();
            }
            layoutBelowContainer.setVisibility(View.VISIBLE);
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // The params are set back so the container lays itself out again with the new height.
        if (params != null) {
            layoutPlayerParent.setLayoutParams(params);
        }
        // the video itself: the whole screen in landscape, its 200dp in portrait
        View playerView = findView(R.id.exoPlayerSurfaceView);
        if (playerView != null) {
            // In portrait, 200dp is turned into pixels by the screen density: at density 2.0 that
            // is 400 px, at 2.75 it is 550 px.
            playerView.getLayoutParams().height = isLandScape() ? ViewGroup.LayoutParams.MATCH_PARENT
                    : Math.round(200 * context.getResources().getDisplayMetrics().density);
            playerView.requestLayout();
        }
    }

    /** Back from landscape: turns the screen to portrait. */
    public void doMinimizePortrait() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs right after the request, so the layout is set again for the rotation the display
        // reports at this moment.
        setOrientationView();
    }

    private View findView(int id) {
        View view = layoutPlayerParent.findViewById(id);
        // Looks inside the player's container first and then in the whole activity, so the player
        // and resolution views can sit outside it.
        return view != null ? view : ((Activity) context).findViewById(id);
    }
}
