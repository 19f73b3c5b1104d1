package net.selsavan.eisdigital.lms.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity1;
import net.selsavan.eisdigital.studentparent.act.videolibrary.PlayVideoLibraryActivity;

/**
 * Custom UI of the IFrame YouTube player of the video screens (LMS video, video library).
 * A tap on the player shows or hides the screen's media controls: the controls below the player in
 * portrait, the bottom controls dialog in landscape. Play and pause buttons follow the player's
 * state, and full screen turns the screen to landscape (and back to portrait on exit).
 */
public class CustomYouTubeIFramePlayerUiController extends AbstractYouTubePlayerListener
        implements YouTubePlayerFullScreenListener {

    protected final Context context;
    protected final View playerUi;
    protected final YouTubePlayer youTubePlayer;
    protected final YouTubePlayerView youTubePlayerView;

    public CustomYouTubeIFramePlayerUiController(Context context, View customPlayerUi,
                                                 YouTubePlayer youTubePlayer, YouTubePlayerView youTubePlayerView) {
        this.context = context;
        this.playerUi = customPlayerUi;
        this.youTubePlayer = youTubePlayer;
        this.youTubePlayerView = youTubePlayerView;

        View container = customPlayerUi.findViewById(R.id.youTubePlayerIFrameCustomUIContainer);
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControls();
                }
            });
        }
    }

    void toggleControls() {
        if (isHostLandscape()) {
            Dialog dialog = getMediaControlDialog();
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog.show();
                }
            }
        } else {
            View controls = getMediaControllerLayout();
            if (controls != null) {
                controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
        if (state == PlayerConstants.PlayerState.PLAYING) {
            showPlaying(true);
        } else if (state == PlayerConstants.PlayerState.PAUSED || state == PlayerConstants.PlayerState.ENDED
                || state == PlayerConstants.PlayerState.VIDEO_CUED) {
            showPlaying(false);
        }
    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        View controls = getMediaControllerLayout();
        if (controls != null) {
            controls.setVisibility(View.GONE);
        }
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Dialog dialog = getMediaControlDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View controls = getMediaControllerLayout();
        if (controls != null) {
            controls.setVisibility(View.VISIBLE);
        }
    }

    /** Playing: the pause button shows; otherwise the play button (on the screen and in the dialog). */
    private void showPlaying(boolean playing) {
        setPlayPause(((Activity) context).findViewById(R.id.btnYouTubeIFramePlay),
                ((Activity) context).findViewById(R.id.btnYouTubeIFramePause), playing);
        Dialog dialog = getMediaControlDialog();
        if (dialog != null) {
            setPlayPause(dialog.findViewById(R.id.btnYouTubeIFramePlay), dialog.findViewById(R.id.btnYouTubeIFramePause), playing);
        }
    }

    private static void setPlayPause(View btnPlay, View btnPause, boolean playing) {
        if (btnPlay != null && btnPause != null) {
            btnPlay.setVisibility(playing ? View.GONE : View.VISIBLE);
            btnPause.setVisibility(playing ? View.VISIBLE : View.GONE);
            ((View) btnPlay.getParent()).findViewById(R.id.tvYouTubeIFramePlay).setVisibility(playing ? View.GONE : View.VISIBLE);
            ((View) btnPause.getParent()).findViewById(R.id.tvYouTubeIFramePause).setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    // ------------------------------------------------------------------ host screen

    protected Dialog getMediaControlDialog() {
        if (context instanceof PlayLmsVideoActivity1) {
            return ((PlayLmsVideoActivity1) context).mediaControlDialogYTIFP;
        } else if (context instanceof PlayVideoLibraryActivity) {
            return ((PlayVideoLibraryActivity) context).mediaControlDialogYTIFP;
        }
        return null;
    }

    protected View getMediaControllerLayout() {
        if (context instanceof PlayLmsVideoActivity1) {
            return ((PlayLmsVideoActivity1) context).youtubeIFramePlayerMediaControllerLayout;
        } else if (context instanceof PlayVideoLibraryActivity) {
            return ((PlayVideoLibraryActivity) context).youtubeIFramePlayerMediaControllerLayout;
        }
        return null;
    }

    protected boolean isHostLandscape() {
        if (context instanceof PlayLmsVideoActivity1) {
            return ((PlayLmsVideoActivity1) context).isLandScape();
        } else if (context instanceof PlayVideoLibraryActivity) {
            return ((PlayVideoLibraryActivity) context).isLandScape();
        }
        return false;
    }
}
