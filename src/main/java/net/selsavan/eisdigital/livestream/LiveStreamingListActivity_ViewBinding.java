/*
 * Looks up the activity's two tab buttons, swipe layout and RecyclerView by id and stores them in
 * its fields. unbind nulls those fields and can run only once, because it clears target and a
 * second call throws.
 */
package net.selsavan.eisdigital.livestream;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class LiveStreamingListActivity_ViewBinding implements Unbinder {
  private LiveStreamingListActivity target;

  public LiveStreamingListActivity_ViewBinding(LiveStreamingListActivity target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LiveStreamingListActivity_ViewBinding(LiveStreamingListActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, when the id is missing or the view has
    // another type.
    target.btnOldClasses = Utils.findRequiredViewAsType(source, R.id.btnOldClasses, "field 'btnOldClasses'", Button.class);
    target.btnTodaysClasses = Utils.findRequiredViewAsType(source, R.id.btnTodaysClasses, "field 'btnTodaysClasses'", Button.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewVideoList = Utils.findRequiredViewAsType(source, R.id.recyclerViewVideoList, "field 'recyclerViewVideoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LiveStreamingListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOldClasses = null;
    target.btnTodaysClasses = null;
    target.swipeRefreshLayout = null;
    target.recyclerViewVideoList = null;
  }
}
