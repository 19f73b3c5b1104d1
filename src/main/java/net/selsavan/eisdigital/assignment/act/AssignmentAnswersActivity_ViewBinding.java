/*
 * Wires the answer screen's views into fields of AssignmentAnswersActivity and releases them
 * again. The one-argument constructor searches the activity window's decor view, while the
 * two-argument form searches any given root. Each lookup uses Butter Knife's required-view helper,
 * so a missing id or a wrong view type fails during construction, with the field name in the
 * message. unbind may run at most once: it first drops its activity reference and then nulls every
 * bound field, and a second call throws IllegalStateException.
 */
package net.selsavan.eisdigital.assignment.act;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class AssignmentAnswersActivity_ViewBinding implements Unbinder {
  private AssignmentAnswersActivity target;

  @UiThread
  public AssignmentAnswersActivity_ViewBinding(AssignmentAnswersActivity target) {
    // The decor view is the window's root, so the layout must already be set on the activity or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssignmentAnswersActivity_ViewBinding(AssignmentAnswersActivity target, View source) {
    this.target = target;

    // Each lookup sets one field on its own, so a failure here stops the constructor and leaves
    // the later fields unset.
    target.cardViewDetails = Utils.findRequiredViewAsType(source, R.id.cardViewDetails, "field 'cardViewDetails'", CardView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.tvHintAddAns = Utils.findRequiredViewAsType(source, R.id.tvHintAddAns, "field 'tvHintAddAns'", TextView.class);
    target.tvAssignmentName = Utils.findRequiredViewAsType(source, R.id.tvAssignmentName, "field 'tvAssignmentName'", TextView.class);
    target.tvFacultyName = Utils.findRequiredViewAsType(source, R.id.tvFacultyName, "field 'tvFacultyName'", TextView.class);
    target.btnUpdateMarks = Utils.findRequiredViewAsType(source, R.id.btnUpdateMarks, "field 'btnUpdateMarks'", Button.class);
    target.btnRequestReevaluation = Utils.findRequiredViewAsType(source, R.id.btnRequestReevaluation, "field 'btnRequestReevaluation'", Button.class);
    target.tvSubmissionTime = Utils.findRequiredViewAsType(source, R.id.tvSubmissionTime, "field 'tvSubmissionTime'", TextView.class);
    target.layoutMarks = Utils.findRequiredViewAsType(source, R.id.layoutMarks, "field 'layoutMarks'", LinearLayout.class);
    target.tvTotalMarks = Utils.findRequiredViewAsType(source, R.id.tvTotalMarks, "field 'tvTotalMarks'", TextView.class);
    target.tvOutOfMarks = Utils.findRequiredViewAsType(source, R.id.tvOutOfMarks, "field 'tvOutOfMarks'", TextView.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tvPercentage, "field 'tvPercentage'", TextView.class);
    target.tvReevaluationRequested = Utils.findRequiredViewAsType(source, R.id.tvReevaluationRequested, "field 'tvReevaluationRequested'", TextView.class);
    target.layoutDeleteAssignmentSubmission = Utils.findRequiredViewAsType(source, R.id.layoutDeleteAssignmentSubmission, "field 'layoutDeleteAssignmentSubmission'", LinearLayout.class);
    target.tvDeleteAssignmentSubmission = Utils.findRequiredViewAsType(source, R.id.tvDeleteAssignmentSubmission, "field 'tvDeleteAssignmentSubmission'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssignmentAnswersActivity target = this.target;
    // This guard makes a repeated unbind an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference marks this binding as spent, which makes the guard above trip next
    // time.
    this.target = null;

    // Nulling the fields detaches the views from the activity, so after unbind none of these views
    // can be reached through it.
    target.cardViewDetails = null;
    target.gridView = null;
    target.btnAdd = null;
    target.btnSubmit = null;
    target.tvHintAddAns = null;
    target.tvAssignmentName = null;
    target.tvFacultyName = null;
    target.btnUpdateMarks = null;
    target.btnRequestReevaluation = null;
    target.tvSubmissionTime = null;
    target.layoutMarks = null;
    target.tvTotalMarks = null;
    target.tvOutOfMarks = null;
    target.tvPercentage = null;
    target.tvReevaluationRequested = null;
    target.layoutDeleteAssignmentSubmission = null;
    target.tvDeleteAssignmentSubmission = null;
  }
}
