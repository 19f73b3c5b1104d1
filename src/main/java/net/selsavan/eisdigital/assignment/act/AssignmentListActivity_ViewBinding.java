/*
 * Binds the list screen's recycler view and swipe-refresh layout into AssignmentListActivity, and
 * clears both on unbind. A missing id or a wrong view type fails during construction, with the
 * field name in the message, and a second unbind throws IllegalStateException.
 */
package net.selsavan.eisdigital.assignment.act;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class AssignmentListActivity_ViewBinding implements Unbinder {
  private AssignmentListActivity target;

  @UiThread
  public AssignmentListActivity_ViewBinding(AssignmentListActivity target) {
    // This searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssignmentListActivity_ViewBinding(AssignmentListActivity target, View source) {
    this.target = target;

    target.recyclerListAssignment = Utils.findRequiredViewAsType(source, R.id.recyclerListAssignment, "field 'recyclerListAssignment'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssignmentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind call hit the guard above.
    this.target = null;

    target.recyclerListAssignment = null;
    target.swipeRefreshLayout = null;
  }
}
