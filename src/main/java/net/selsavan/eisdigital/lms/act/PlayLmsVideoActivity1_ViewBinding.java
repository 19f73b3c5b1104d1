package net.selsavan.eisdigital.lms.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;

public class PlayLmsVideoActivity1_ViewBinding implements Unbinder {
  private PlayLmsVideoActivity1 target;

  public PlayLmsVideoActivity1_ViewBinding(PlayLmsVideoActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayLmsVideoActivity1_ViewBinding(PlayLmsVideoActivity1 target, View source) {
    this.target = target;

    target.layoutPlayerParent = Utils.findRequiredView(source, R.id.layoutPlayerParent, "field 'layoutPlayerParent'");
    target.layoutBelowContainer = Utils.findRequiredView(source, R.id.layoutBelowContainer, "field 'layoutBelowContainer'");
    target.layoutExoPlayerContainer = Utils.findRequiredView(source, R.id.layoutExoPlayerContainer, "field 'layoutExoPlayerContainer'");
    target.exoPlayerSurfaceView = Utils.findRequiredView(source, R.id.exoPlayerSurfaceView, "field 'exoPlayerSurfaceView'");
    target.layoutYoutubePlayerContainer = Utils.findRequiredView(source, R.id.layoutYoutubePlayerContainer, "field 'layoutYoutubePlayerContainer'");
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youTubePlayerView, "field 'youTubePlayerView'", YouTubePlayerView.class);
    target.layoutYoutubeIFramePlayerContainer = Utils.findRequiredView(source, R.id.layoutYoutubeIFramePlayerContainer, "field 'layoutYoutubeIFramePlayerContainer'");
    target.youTubePlayerIFrameView = Utils.findRequiredViewAsType(source, R.id.youTubePlayerIFrameView, "field 'youTubePlayerIFrameView'", com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    PlayLmsVideoActivity1 target = this.target;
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
