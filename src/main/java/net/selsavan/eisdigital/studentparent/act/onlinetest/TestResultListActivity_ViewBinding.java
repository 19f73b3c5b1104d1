/*
 * Binds TestResultListActivity's swipe layout, list and two tab buttons to its fields, using the
 * window's decor view as root when no view is given. unbind nulls those fields again. Binding has
 * to happen after the layout is set, and unbind may run only once per instance.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class TestResultListActivity_ViewBinding implements Unbinder {
  private TestResultListActivity target;

  @UiThread
  public TestResultListActivity_ViewBinding(TestResultListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestResultListActivity_ViewBinding(TestResultListActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here with the field's name, instead of
    // leaving the field null.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnOnline = Utils.findRequiredViewAsType(source, R.id.btnOnline, "field 'btnOnline'", Button.class);
    target.btnOffline = Utils.findRequiredViewAsType(source, R.id.btnOffline, "field 'btnOffline'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestResultListActivity target = this.target;
    // Clearing target first means a repeat call throws rather than nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.btnOnline = null;
    target.btnOffline = null;
  }
}
