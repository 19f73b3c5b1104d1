/*
 * Binds ActivityDirector's parent view field from the activity's decor view, or from a given root,
 * and clears it on unbind. A second unbind throws, because the target has already been set to
 * null.
 */
package net.selsavan.eisdigital.base.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class ActivityDirector_ViewBinding implements Unbinder {
  private ActivityDirector target;

  public ActivityDirector_ViewBinding(ActivityDirector target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityDirector_ViewBinding(ActivityDirector target, View source) {
    this.target = target;

    target.activityDirectorParentView = Utils.findRequiredView(source, R.id.activityDirectorParentView, "field 'activityDirectorParentView'");
  }

  @Override
  public void unbind() {
    ActivityDirector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityDirectorParentView = null;
  }
}
