/*
 * Binds the activity's five view fields by looking up each id under a root view, failing if a view
 * is missing or has the wrong type, and clears them again on unbind.
 */
package net.selsavan.eisdigital.livestream;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class BODoubtListActivity_ViewBinding implements Unbinder {
  private BODoubtListActivity target;

  public BODoubtListActivity_ViewBinding(BODoubtListActivity target) {
    // The default root is the window's decor view, so the layout must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public BODoubtListActivity_ViewBinding(BODoubtListActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewDoubts = Utils.findRequiredViewAsType(source, R.id.recyclerViewDoubts, "field 'recyclerViewDoubts'", RecyclerView.class);
    target.btnQuestions = Utils.findRequiredViewAsType(source, R.id.btnQuestions, "field 'btnQuestions'", Button.class);
    target.btnNotDoubts = Utils.findRequiredViewAsType(source, R.id.btnNotDoubts, "field 'btnNotDoubts'", Button.class);
    target.btnResolved = Utils.findRequiredViewAsType(source, R.id.btnResolved, "field 'btnResolved'", Button.class);
  }

  @Override
  public void unbind() {
    BODoubtListActivity target = this.target;
    // Unbinding works once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerViewDoubts = null;
    target.btnQuestions = null;
    target.btnNotDoubts = null;
    target.btnResolved = null;
  }
}
