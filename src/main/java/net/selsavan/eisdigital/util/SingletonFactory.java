/*
 * Keeps at most one ExoPlayer app-wide: each request stops, resets and releases the previous
 * player, then builds a new one from the given track selector and load control.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public class SingletonFactory {

    public static SimpleExoPlayer simpleExoPlayer;

    public static SimpleExoPlayer getExoplayer(Context context, TrackSelector trackSelector, DefaultLoadControl loadControl) {
        // Any code still holding the previous reference is left with a released player.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop(true);
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }

        simpleExoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        return simpleExoPlayer;
    }


}
