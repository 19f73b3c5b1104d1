/*
 * Connects AssignmentSubmittedStudActivity to its layout. The constructor finds the list and the
 * swipe layout by id under a root view and stores them in the activity's fields, and unbind clears
 * those fields.
 */
package net.selsavan.eisdigital.assignment.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class AssignmentSubmittedStudActivity_ViewBinding implements Unbinder {
  private AssignmentSubmittedStudActivity target;

  public AssignmentSubmittedStudActivity_ViewBinding(AssignmentSubmittedStudActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AssignmentSubmittedStudActivity_ViewBinding(AssignmentSubmittedStudActivity target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the stated type; the quoted field name labels
    // the error.
    target.recyclerListAssignmentSubmittedStud = Utils.findRequiredViewAsType(source, R.id.recyclerListAssignmentSubmittedStud, "field 'recyclerListAssignmentSubmittedStud'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AssignmentSubmittedStudActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerListAssignmentSubmittedStud = null;
    target.swipeRefreshLayout = null;
  }
}
