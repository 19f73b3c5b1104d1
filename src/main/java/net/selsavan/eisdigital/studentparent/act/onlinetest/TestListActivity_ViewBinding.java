/*
 * Binds the views of TestListActivity's layout to the activity's fields and clears them again. One
 * constructor looks each view up by id under a given root view, and the other uses the window's
 * decor view as that root. unbind then nulls every field the constructor set and drops the
 * activity reference. The views must exist when the constructor runs, so binding has to follow
 * setContentView, and unbind may be called only once per instance.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class TestListActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private TestListActivity target;

  @UiThread
  public TestListActivity_ViewBinding(TestListActivity target) {
    // The decor view is the window's top-level view, so any id in the activity's content layout
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestListActivity_ViewBinding(TestListActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view is not of the given class, so a layout change shows up here at bind time rather than
    // later as a null field.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.listViewTopicBasedList = Utils.findRequiredViewAsType(source, R.id.listViewTopicBasedList, "field 'listViewTopicBasedList'", ListView.class);
    target.ivSelectedLabelImage = Utils.findRequiredViewAsType(source, R.id.ivSelectedLabelImage, "field 'ivSelectedLabelImage'", ImageView.class);
    target.selectedLabelName = Utils.findRequiredViewAsType(source, R.id.selectedLabelName, "field 'selectedLabelName'", TextView.class);
    target.selectedLabelParentName = Utils.findRequiredViewAsType(source, R.id.selectedLabelParentName, "field 'selectedLabelParentName'", TextView.class);
    // These two are fetched as plain View with no class check, unlike the typed lookups around
    // them.
    target.layoutSelectedLabels = Utils.findRequiredView(source, R.id.layoutSelectedLabels, "field 'layoutSelectedLabels'");
    target.layoutSearchLabel = Utils.findRequiredView(source, R.id.layoutSearchLabel, "field 'layoutSearchLabel'");
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.ivSearchIcon = Utils.findRequiredViewAsType(source, R.id.ivSearchIcon, "field 'ivSearchIcon'", ImageView.class);
    target.btnAttempted = Utils.findRequiredViewAsType(source, R.id.btnAttempted, "field 'btnAttempted'", Button.class);
    target.btnUpcoming = Utils.findRequiredViewAsType(source, R.id.btnUpcoming, "field 'btnUpcoming'", Button.class);
    target.btnPending = Utils.findRequiredViewAsType(source, R.id.btnPending, "field 'btnPending'", Button.class);
    target.btnOfflineAssignment = Utils.findRequiredViewAsType(source, R.id.btnOfflineAssignment, "field 'btnOfflineAssignment'", Button.class);
    target.layoutTabbedButtons = Utils.findRequiredViewAsType(source, R.id.layoutTabbedButtons, "field 'layoutTabbedButtons'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestListActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this instance no longer keeps the activity reachable.
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object itself lives
    // on.
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.listViewTopicBasedList = null;
    target.ivSelectedLabelImage = null;
    target.selectedLabelName = null;
    target.selectedLabelParentName = null;
    target.layoutSelectedLabels = null;
    target.layoutSearchLabel = null;
    target.etSearch = null;
    target.ivSearchIcon = null;
    target.btnAttempted = null;
    target.btnUpcoming = null;
    target.btnPending = null;
    target.btnOfflineAssignment = null;
    target.layoutTabbedButtons = null;
  }
}
