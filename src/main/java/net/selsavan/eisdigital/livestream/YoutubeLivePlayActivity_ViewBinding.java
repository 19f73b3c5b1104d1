/*
 * Fills the activity's layout, dialog and player view fields from a root view and empties them
 * again on unbind. Both constructors end in the same lookups, and unbind undoes exactly the six
 * assignments the two-argument constructor makes. The instance keeps the activity reference only
 * between binding and unbinding.
 */
package net.selsavan.eisdigital.livestream;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import net.selsavan.eisdigital.R;

public class YoutubeLivePlayActivity_ViewBinding implements Unbinder {
  private YoutubeLivePlayActivity target;

  /**
   * Searches the whole window through the decor view, so the activity must already have set its
   * content view before this runs.
   */
  public YoutubeLivePlayActivity_ViewBinding(YoutubeLivePlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails on a missing id, or on a view of the wrong class, and the quoted string
   * names the field in that error.
   */
  public YoutubeLivePlayActivity_ViewBinding(YoutubeLivePlayActivity target, View source) {
    this.target = target;

    target.layoutAskOptions = Utils.findRequiredViewAsType(source, R.id.layoutAskOptions, "field 'layoutAskOptions'", LinearLayout.class);
    target.layoutAudioRecord = Utils.findRequiredViewAsType(source, R.id.layoutAudioRecord, "field 'layoutAudioRecord'", LinearLayout.class);
    target.progressVoiceSending = Utils.findRequiredViewAsType(source, R.id.progressVoiceSending, "field 'progressVoiceSending'", ProgressBar.class);
    // These two containers are taken as plain View, so any view class at these ids is accepted.
    target.layoutYoutubePlayerContainer = Utils.findRequiredView(source, R.id.layoutYoutubePlayerContainer, "field 'layoutYoutubePlayerContainer'");
    target.layoutYoutubeIFramePlayerContainer = Utils.findRequiredView(source, R.id.layoutYoutubeIFramePlayerContainer, "field 'layoutYoutubeIFramePlayerContainer'");
    target.youTubePlayerIFrameView = Utils.findRequiredViewAsType(source, R.id.youTubePlayerIFrameView, "field 'youTubePlayerIFrameView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    YoutubeLivePlayActivity target = this.target;
    // The target is cleared first, so a second unbind call fails here instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views after unbinding.
    target.layoutAskOptions = null;
    target.layoutAudioRecord = null;
    target.progressVoiceSending = null;
    target.layoutYoutubePlayerContainer = null;
    target.layoutYoutubeIFramePlayerContainer = null;
    target.youTubePlayerIFrameView = null;
  }
}
