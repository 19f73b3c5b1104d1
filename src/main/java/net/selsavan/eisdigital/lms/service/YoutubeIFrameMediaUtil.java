/*
 * Wires custom on-screen controls in a dialog layout to an already created YouTube player: play,
 * pause, seek bar, ten-second skips, full screen and a playback speed menu. The constructor runs
 * initMediaControls, which looks up each control in dialogLayout and attaches a click handler that
 * calls the player. Three values live here and are set from outside through setters: the current
 * second, the current playback rate and the full screen flag. The skip buttons, the speed menu
 * check marks and the full screen toggle read these values, so the caller must keep them up to
 * date from player events.
 */
package net.selsavan.eisdigital.lms.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener;

import net.selsavan.eisdigital.R;

public class YoutubeIFrameMediaUtil {
    /**
     * Tracks whether the player view is in full screen; the full screen button flips it after each
     * toggle, and the setter lets the caller resync it.
     */
    public boolean fullscreenYTIFP;
    ImageButton btnPauseYTIFP;
    ImageButton btnPlayYTIFP;
    ImageButton btnForwardYTIFP;
    ImageButton btnRewindYTIFP;
    ImageButton btnFullscreenYTIFP;
    ImageButton btnVideoOptionsYTIFP;
    Context context;
    View dialogLayout;
    /**
     * Last known position in seconds, fed in through setCurrentSecondYTIFP; the forward and rewind
     * buttons compute their targets from it.
     */
    private float currentSecondYTIFP;
    YouTubePlayerSeekBar youTubeIFramePlayerSeekBar;
    YouTubePlayer youTubeIFramePlayer;
    /**
     * Used only to mark the current choice in the speed menu; choosing a speed there does not
     * update it, so the caller must set it.
     */
    PlayerConstants.PlaybackRate currentPlaybackRate;
    YouTubePlayerView youTubePlayerIFrameView;

    /**
     * The context is cast to Activity when the speed menu is inflated, so it must be an Activity.
     */
    public YoutubeIFrameMediaUtil(YouTubePlayerView youTubePlayerIFrameView,
                                  YouTubePlayer youTubeIFramePlayer,  View dialogLayout, Context context ) {
        this.youTubePlayerIFrameView = youTubePlayerIFrameView;
        this.youTubeIFramePlayer = youTubeIFramePlayer;
        this.dialogLayout = dialogLayout;
        this.context = context;
        initMediaControls();
    }

    public void setCurrentPlaybackRate(PlayerConstants.PlaybackRate currentPlaybackRate) {
        this.currentPlaybackRate = currentPlaybackRate;
    }

    public void setCurrentSecondYTIFP(float currentSecondYTIFP) {
        this.currentSecondYTIFP = currentSecondYTIFP;
    }

    public void setFullscreenYTIFP(boolean fullscreenYTIFP) {
        this.fullscreenYTIFP = fullscreenYTIFP;
    }

    /**
     * The play and pause handlers refer to each other's button only when clicked, so the two
     * buttons can be looked up in either order here.
     */
    void initMediaControls() {

        initSeekbarYTIFP();

        initPlayButtonYTIFP();

        initPauseButtonYTIFP();

        initOptionsYTIFP();

        initForwardButtonYTIFP();

        initRewindButtonYTIFP();

        initFullScreenButtonYTIFP();

    }

    /**
     * The seek bar works both ways: user drags call seekTo on the player, and adding it as a
     * player listener lets the player's events reach it.
     */
    void initSeekbarYTIFP() {
        youTubeIFramePlayerSeekBar = dialogLayout.findViewById(R.id.youtube_player_seekbar);
        youTubeIFramePlayerSeekBar.setYoutubePlayerSeekBarListener(new YouTubePlayerSeekBarListener() {
            @Override
            public void seekTo(float v) {
                youTubeIFramePlayer.seekTo(v);
            }
        });
        youTubeIFramePlayer.addListener(youTubeIFramePlayerSeekBar);
    }

    /**
     * Play and pause swap visibility along with their text labels, so only the control that fits
     * the current state is shown.
     */
    void initPlayButtonYTIFP() {
        btnPlayYTIFP = dialogLayout.findViewById(R.id.btnYouTubeIFramePlay);

        btnPlayYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubeIFramePlayer.play();

                btnPauseYTIFP.setVisibility(View.VISIBLE);
                btnPlayYTIFP.setVisibility(View.GONE);
                dialogLayout.findViewById(R.id.tvYouTubeIFramePause).setVisibility(View.VISIBLE);
                dialogLayout.findViewById(R.id.tvYouTubeIFramePlay).setVisibility(View.GONE);
            }
        });
    }

    void initPauseButtonYTIFP() {
        btnPauseYTIFP = dialogLayout.findViewById(R.id.btnYouTubeIFramePause);

        btnPauseYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubeIFramePlayer.pause();

                btnPauseYTIFP.setVisibility(View.GONE);
                btnPlayYTIFP.setVisibility(View.VISIBLE);
                dialogLayout.findViewById(R.id.tvYouTubeIFramePause).setVisibility(View.GONE);
                dialogLayout.findViewById(R.id.tvYouTubeIFramePlay).setVisibility(View.VISIBLE);
            }
        });
    }

    void initOptionsYTIFP() {
        btnVideoOptionsYTIFP = dialogLayout.findViewById(R.id.videoOptionsYoutubeIFramePlayer);
        btnVideoOptionsYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideoOptionsDialogYTIFP();
            }
        });
    }

    /**
     * Builds a new dialog on every tap, with a check mark on the row that matches
     * currentPlaybackRate; when the field is null or another rate, no mark shows.
     */
    private void showVideoOptionsDialogYTIFP() {
        final AlertDialog.Builder optionBox = new AlertDialog.Builder(context);
        View playbackSpeedOptionView = ((Activity)context).getLayoutInflater()
                .inflate(R.layout.youtube_iframe_player_playback_options, null);

        View paybackX05 = playbackSpeedOptionView.findViewById(R.id.palayback_x05);
        View paybackX1 = playbackSpeedOptionView.findViewById(R.id.palayback_x1);
        View paybackX150 = playbackSpeedOptionView.findViewById(R.id.palayback_x150);
        View paybackX2 = playbackSpeedOptionView.findViewById(R.id.palayback_x2);

        // The inflated view gets wrap-content size on both axes before it is set as the dialog's
        // content.
        playbackSpeedOptionView
                .setLayoutParams(new WindowManager.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        optionBox.setView(playbackSpeedOptionView);
        Dialog dialog = optionBox.create();
        // Tapping outside the dialog closes it without changing the speed.
        dialog.setCanceledOnTouchOutside(true);

        View paybackX05Check = playbackSpeedOptionView.findViewById(R.id.palayback_x05_check);
        View paybackX1Check = playbackSpeedOptionView.findViewById(R.id.palayback_x1_check);
        View paybackX150Check = playbackSpeedOptionView.findViewById(R.id.palayback_x150_check);
        View paybackX2Check = playbackSpeedOptionView.findViewById(R.id.palayback_x2_check);

        if(currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_0_5){
            paybackX05Check.setVisibility(View.VISIBLE);
        } else if(currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_1){
            paybackX1Check.setVisibility(View.VISIBLE);
        } else if(currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_1_5){
            paybackX150Check.setVisibility(View.VISIBLE);
        } else if(currentPlaybackRate == PlayerConstants.PlaybackRate.RATE_2){
            paybackX2Check.setVisibility(View.VISIBLE);
        }

        // A single listener serves all four speed rows and tells them apart by view id.
        YoutubeIFrameMediaUtil.PlaybackSpeedListener playbackSpeedListener = new YoutubeIFrameMediaUtil.PlaybackSpeedListener(dialog);

        paybackX05.setOnClickListener(playbackSpeedListener);
        paybackX1.setOnClickListener(playbackSpeedListener);
        paybackX150.setOnClickListener(playbackSpeedListener);
        paybackX2.setOnClickListener(playbackSpeedListener);

        dialog.show();
    }

    /**
     * Seeks ten seconds back from the last reported position, for example 42.5 seconds goes to
     * 32.5.
     */
    void initRewindButtonYTIFP() {
        btnRewindYTIFP = dialogLayout.findViewById(R.id.btnYouTubeIFrameRewind);

        btnRewindYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubeIFramePlayer.seekTo(currentSecondYTIFP - 10f);
            }
        });
    }

    /**
     * Seeks ten seconds ahead of the last reported position, for example 42.5 seconds goes to
     * 52.5; a stale position makes the jump start from that stale value.
     */
    void initForwardButtonYTIFP() {
        btnForwardYTIFP = dialogLayout.findViewById(R.id.btnYouTubeIFrameForward);

        btnForwardYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubeIFramePlayer.seekTo(currentSecondYTIFP + 10f);
            }
        });
    }

    /**
     * Chooses enter or exit from the stored flag, not from the view, then flips the flag so the
     * next tap does the opposite.
     */
    void initFullScreenButtonYTIFP() {
        btnFullscreenYTIFP = dialogLayout.findViewById(R.id.btnYouTubeIFrameFullscreen);

        btnFullscreenYTIFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullscreenYTIFP) {
                    youTubePlayerIFrameView.exitFullScreen();
                } else {
                    youTubePlayerIFrameView.enterFullScreen();
                }
                fullscreenYTIFP = !fullscreenYTIFP;
            }
        });
    }

    /**
     * Closes the speed dialog first, then applies the rate that matches the tapped row's id; an id
     * that matches no row only closes the dialog.
     */
    private class PlaybackSpeedListener implements View.OnClickListener {
        Dialog playbackSpeedOptionDialog;
        public PlaybackSpeedListener(Dialog dialog) {
            this.playbackSpeedOptionDialog = dialog;
        }
        @Override
        public void onClick(View view) {
            playbackSpeedOptionDialog.dismiss();
            int btnPlaybackId = view.getId();

            if(btnPlaybackId == R.id.palayback_x05){
                youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_0_5);
            } else if(btnPlaybackId == R.id.palayback_x1){
                youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1);
            } else if(btnPlaybackId == R.id.palayback_x150){
                youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1_5);
            } else if(btnPlaybackId == R.id.palayback_x2){
                youTubeIFramePlayer.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_2);
            }
        }
    }



}
