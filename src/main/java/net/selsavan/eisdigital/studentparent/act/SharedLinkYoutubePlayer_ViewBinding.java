/*
 * Butter Knife binding for SharedLinkYoutubePlayer: the constructor looks up five views by id
 * under a root view and assigns them to the activity's fields, and unbind sets those fields back
 * to null. The one-argument constructor uses the window's decor view as the root.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;

public class SharedLinkYoutubePlayer_ViewBinding implements Unbinder {
  private SharedLinkYoutubePlayer target;

  @UiThread
  public SharedLinkYoutubePlayer_ViewBinding(SharedLinkYoutubePlayer target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SharedLinkYoutubePlayer_ViewBinding(SharedLinkYoutubePlayer target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with this field description if the id is missing from the
    // layout or the view has another type.
    target.layoutDescContainer = Utils.findRequiredViewAsType(source, R.id.layoutDescContainer, "field 'layoutDescContainer'", LinearLayout.class);
    target.youtubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtubePlayerView, "field 'youtubePlayerView'", YouTubePlayerView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", RelativeLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharedLinkYoutubePlayer target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the binding no longer refers to the
    // activity.
    this.target = null;

    target.layoutDescContainer = null;
    target.youtubePlayerView = null;
    target.playerView = null;
    target.tvDescription = null;
    target.tvTitle = null;
  }
}
