/*
 * Binds the views of PlayVideoLibraryActivity to its fields by resource id and clears those fields
 * again on unbind. The constructor looks up every view at once, so it must run after the
 * activity's content view is set. The player containers, the surface view and both YouTube player
 * views are assigned here.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;

public class PlayVideoLibraryActivity_ViewBinding implements Unbinder {
  private PlayVideoLibraryActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's layout can be
   * found.
   */
  public PlayVideoLibraryActivity_ViewBinding(PlayVideoLibraryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayVideoLibraryActivity_ViewBinding(PlayVideoLibraryActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not in the layout, and the quoted field name goes into
    // that error message.
    target.layoutPlayerParent = Utils.findRequiredView(source, R.id.layoutPlayerParent, "field 'layoutPlayerParent'");
    target.layoutBelowContainer = Utils.findRequiredView(source, R.id.layoutBelowContainer, "field 'layoutBelowContainer'");
    target.layoutExoPlayerContainer = Utils.findRequiredView(source, R.id.layoutExoPlayerContainer, "field 'layoutExoPlayerContainer'");
    target.exoPlayerSurfaceView = Utils.findRequiredView(source, R.id.exoPlayerSurfaceView, "field 'exoPlayerSurfaceView'");
    target.layoutYoutubePlayerContainer = Utils.findRequiredView(source, R.id.layoutYoutubePlayerContainer, "field 'layoutYoutubePlayerContainer'");
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youTubePlayerView, "field 'youTubePlayerView'", YouTubePlayerView.class);
    target.layoutYoutubeIFramePlayerContainer = Utils.findRequiredView(source, R.id.layoutYoutubeIFramePlayerContainer, "field 'layoutYoutubeIFramePlayerContainer'");
    // Casts to a second YouTubePlayerView class, written out in full because the imported name
    // already refers to the other one.
    target.youTubePlayerIFrameView = Utils.findRequiredViewAsType(source, R.id.youTubePlayerIFrameView, "field 'youTubePlayerIFrameView'", com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    PlayVideoLibraryActivity target = this.target;
    // A second call to unbind fails here. Clearing target first marks the binding as used before
    // the fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPlayerParent = null;
    target.layoutBelowContainer = null;
    target.layoutExoPlayerContainer = null;
    target.exoPlayerSurfaceView = null;
    target.layoutYoutubePlayerContainer = null;
    target.youTubePlayerView = null;
    target.layoutYoutubeIFramePlayerContainer = null;
    target.youTubePlayerIFrameView = null;
  }
}
