/*
 * Connects ReevaluationRequestFormActivity to its layout. The constructor looks up the question
 * container and the add and submit buttons by id under a root view and stores them in the
 * activity, and unbind clears them.
 */
package net.selsavan.eisdigital.assignment.act;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class ReevaluationRequestFormActivity_ViewBinding implements Unbinder {
  private ReevaluationRequestFormActivity target;

  public ReevaluationRequestFormActivity_ViewBinding(ReevaluationRequestFormActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ReevaluationRequestFormActivity_ViewBinding(ReevaluationRequestFormActivity target,
      View source) {
    this.target = target;

    // Each lookup requires a view of the stated type; the quoted field name labels the error.
    target.layoutReevalReqQuestions = Utils.findRequiredViewAsType(source, R.id.layoutReevalReqQuestions, "field 'layoutReevalReqQuestions'", LinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    ReevaluationRequestFormActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutReevalReqQuestions = null;
    target.btnAdd = null;
    target.btnSubmit = null;
  }
}
