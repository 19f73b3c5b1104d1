/*
 * Binds a YouTube player to an activity's own seek bar and two time labels, keeping them in step
 * with playback and saving the position per video id. The constructor stores the player, builds
 * helpers, wires the seek bar, then registers a state listener that plays once loaded and resumes
 * from the saved position when the video starts. The caller starts the once-per-second refresh
 * with setProgressOnEverySecond and ends it with stopHandler. Each refresh redraws bar and labels,
 * saves the position, and for non-live videos rewinds near the end and shows an end dialog once
 * until it is dismissed.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.Formatter;
import java.util.Locale;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;
import net.selsavan.eisdigital.livestream.YoutubeLivePlayActivity;

public class YoutubeCustomMediaControls {
    final String LOG_TAG = "YT_CUSTOM_Controls";

    Context context;
    SeekBar seekBar;
    TextView tvPlayerCurrentTime, tvPlayerEndTime;
    Formatter mFormatter;
    StringBuilder mFormatBuilder;
    Handler handler;
    YouTubePlayer mYouTubePlayer;
    VideoPlayingTimeDao videoPlayingTimeDao;
    CustomDialogWithMsg customDialogWithMsg;
    Integer videoId;
    /**
     * Keeps the "Video Ended" dialog from opening repeatedly: set when it is shown, cleared only
     * by that dialog's dismiss listener.
     */
    boolean videoEndedPopupStatus = false;
    boolean showingYoutubeAllOptions = false;

    public YoutubeCustomMediaControls(Context context, YouTubePlayer youTubePlayer, Integer videoId, boolean showingYoutubeAllOptions) {
        this.context = context;
        this.mYouTubePlayer = youTubePlayer;
        this.videoId = videoId;
        this.showingYoutubeAllOptions = showingYoutubeAllOptions;
        // Views, DAO and dialog are created here first, because the listeners registered next and
        // the first setSeekbarPosition call depend on them.
        initComponent();
        playOnLoadVideo();
    }

    private void playOnLoadVideo() {
        mYouTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
                Log.i(LOG_TAG, "== YT video Loading ==");
            }

            @Override
            public void onLoaded(String s) {
                Log.i(LOG_TAG, "== YT video Loaded ==");
                if (mYouTubePlayer != null)
                    mYouTubePlayer.play(); //  for  play on load
            }

            @Override
            public void onAdStarted() {
                Log.i(LOG_TAG, "== YT Ad Started ==");
            }

            @Override
            public void onVideoStarted() {
                Log.i(LOG_TAG, "== YT video Started ==");
                // The saved position is in milliseconds, as written by setSeekbarPosition, and is
                // narrowed to int for the player.
                Long previousPlayingTime = videoPlayingTimeDao.getSeekTime(videoId);
                mYouTubePlayer.seekToMillis(previousPlayingTime.intValue());
            }

            @Override
            public void onVideoEnded() {
                // Rewinds to the start, so playing again begins at zero.
                if (mYouTubePlayer != null)
                    mYouTubePlayer.seekToMillis(0);

                Log.i(LOG_TAG, "== YT video Ended ==");
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
                try {
                    Log.i(LOG_TAG, "== YT video Error ==" + errorReason.name() + " == " + errorReason.toString());
                } catch (Exception e) {}

            }
        });
    }

    private void initComponent() {
        videoPlayingTimeDao = new VideoPlayingTimeDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        mFormatBuilder = new StringBuilder();
        // The Formatter appends into mFormatBuilder, so stringForTime must clear the builder
        // before every format call.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        handler = new Handler();

        // These casts require the context to be an Activity whose layout holds these view ids; any
        // other Context throws ClassCastException.
        seekBar = ((Activity) context).findViewById(R.id.seekBar);
        tvPlayerCurrentTime = ((Activity) context).findViewById(R.id.tvPlayerCurrentTime);
        tvPlayerEndTime = ((Activity) context).findViewById(R.id.tvPlayerEndTime);
        initSeekBar();

        if(showingYoutubeAllOptions) {
            View youtueMediaController = ((Activity) context).findViewById(R.id.youtube_media_controller);
            youtueMediaController.setVisibility(View.GONE);
        }
    }

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarLocal, final int progress, boolean fromUser) {
                // setProgress calls from setSeekbarPosition also fire this callback, and returning
                // here keeps them from seeking the player again.
                if(!fromUser) return; // only process at user

                // Progress is in whole seconds because the max is the duration divided by 1000, so
                // progress 75 seeks to 75000 ms.
                mYouTubePlayer.seekToMillis(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSeekbarPosition(); // when release thumb at seekbar
            }
        });
        // Draws the initial bar and labels before any refresh tick.
        setSeekbarPosition();
    }

    public void stopHandler() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            // With the handler null, an already running progressRunnable returns without posting
            // itself again.
            handler = null;
        }
    }

    public void setProgressOnEverySecond() {
        if (handler == null)
            handler = new Handler();
        // Each call starts another repeating chain, so two calls without stopHandler between them
        // run two chains.
        handler.postDelayed(progressRunnable, 1000);
        setSeekbarPosition();
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler == null)
                return;
            // Any exception logs and returns before the repost, which ends the one-second chain.
            try {
                if (mYouTubePlayer != null && mYouTubePlayer.isPlaying()) {
                    setSeekbarPosition();
                }
            } catch (Exception e) {Log.e(LOG_TAG, e.getMessage());return;}
            // Reposts itself every 1000 ms until stopHandler nulls the handler.
            handler.postDelayed(progressRunnable, 1000);
        }
    };

    private void setSeekbarPosition() {
        if (mYouTubePlayer != null && seekBar != null) {
            int durationMillis = mYouTubePlayer.getDurationMillis();
            // Integer division drops the remainder: a 125400 ms duration gives a max of 125.
            int max = durationMillis / 1000;
            seekBar.setMax(max);

            int currentTimeMillis = mYouTubePlayer.getCurrentTimeMillis();
            int progressSecond = currentTimeMillis / 1000;
            seekBar.setProgress(progressSecond);

            tvPlayerCurrentTime.setText(stringForTime(currentTimeMillis));
            tvPlayerEndTime.setText(stringForTime(durationMillis));

            //if Not Live will check  video end
            if(durationMillis > 0 && !isLive() && (durationMillis - currentTimeMillis) <=1999) {
                // Within 1999 ms of the end counts as ended; for a 300000 ms video at 298500 ms,
                // 1500 ms remain, so it rewinds to 0.
                mYouTubePlayer.seekToMillis(0);
                if(!videoEndedPopupStatus) {
                    videoEndedPopupStatus = true;
                    customDialogWithMsg.showSuccessMessage("Video Ended", false);
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            videoEndedPopupStatus = false;
                        }
                    });
                }
            }

            // Saved on every refresh once the video has a duration, reading the player again, so
            // after a rewind the stored time reflects the seek.
            if (durationMillis > 0)
                videoPlayingTimeDao.save(videoId, mYouTubePlayer.getCurrentTimeMillis(), mYouTubePlayer.getDurationMillis());
        }
    }

    /**
     * Only a YoutubeLivePlayActivity context whose dto link type contains "live", in any case,
     * counts as live; every other context is treated as recorded video.
     */
    private boolean isLive() {
        boolean isLive = false;
        if (context instanceof YoutubeLivePlayActivity) {
            LiveStreamingDto dto = ((YoutubeLivePlayActivity) context).dto;
            if (StringUtility.isNotEmpty(dto.getLinkType()) && dto.getLinkType().toLowerCase().contains("live")) {
                isLive = true;
            }
        }
        return isLive;
    }

    //no negative value
    private String stringForTime(int timeMs) {
        // For 3725000 ms this gives 1 hour, 2 minutes, 5 seconds, formatted "1:02:05"; 65000 ms
        // gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // Without clearing, the shared Formatter would append this time after the previous one.
        mFormatBuilder.setLength(0);
        String playTime = "";
        if (hours > 0) {
            playTime = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            playTime = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }

        //if negative value then return empty string
        if(StringUtility.isNotEmpty(playTime) && playTime.startsWith("-"))
            return "";

        return playTime;
    }
}
