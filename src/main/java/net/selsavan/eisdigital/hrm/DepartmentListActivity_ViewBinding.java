/*
 * Binds the two views DepartmentListActivity needs, by id, into its fields and clears them again
 * on unbind, which can be done once per binding.
 */
package net.selsavan.eisdigital.hrm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class DepartmentListActivity_ViewBinding implements Unbinder {
  private DepartmentListActivity target;

  /**
   * Searches the whole window, starting at its decor view.
   */
  public DepartmentListActivity_ViewBinding(DepartmentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DepartmentListActivity_ViewBinding(DepartmentListActivity target, View source) {
    this.target = target;

    // Throws when the id is missing or the view has the wrong type; the quoted text names the
    // field in that message.
    target.recyclerListDepartment = Utils.findRequiredViewAsType(source, R.id.recyclerListDepartment, "field 'recyclerListDepartment'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DepartmentListActivity target = this.target;
    // A second unbind call fails here, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerListDepartment = null;
    target.swipeRefreshLayout = null;
  }
}
