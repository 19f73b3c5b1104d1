/*
 * Gives the inherited IFrame player controller the live class screen's media control dialog, its
 * controller layout and its orientation, each read from the hosting YoutubeLivePlayActivity. When
 * the context is any other kind of object, the dialog and layout come back as null and landscape
 * as false.
 */
package net.selsavan.eisdigital.lms.service;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import net.selsavan.eisdigital.livestream.YoutubeLivePlayActivity;

/**
 * The IFrame player's custom UI on the live class screen (YoutubeLivePlayActivity): the same
 * control handling as CustomYouTubeIFramePlayerUiController, on that screen's controls.
 */
public class CustomYouTubeIFramePlayerUiControllerLiveClasses extends CustomYouTubeIFramePlayerUiController {

    public CustomYouTubeIFramePlayerUiControllerLiveClasses(Context context, View customPlayerUi,
                                                            YouTubePlayer youTubePlayer, YouTubePlayerView youTubePlayerView) {
        super(context, customPlayerUi, youTubePlayer, youTubePlayerView);
    }

    @Override
    protected Dialog getMediaControlDialog() {
        // The instanceof test also covers a null context, so a controller built on another screen
        // gets null here instead of a ClassCastException.
        return context instanceof YoutubeLivePlayActivity ? ((YoutubeLivePlayActivity) context).mediaControlDialogYTIFP : null;
    }

    @Override
    protected View getMediaControllerLayout() {
        return context instanceof YoutubeLivePlayActivity ? ((YoutubeLivePlayActivity) context).youtubeIFramePlayerMediaControllerLayout : null;
    }

    @Override
    protected boolean isHostLandscape() {
        // The && stops before the cast, so for any other context this is simply false.
        return context instanceof YoutubeLivePlayActivity && ((YoutubeLivePlayActivity) context).isLandScape();
    }
}
