/*
 * Links each required view id in the layout to the matching field of GeneralInstructionsActivity,
 * and unbind sets those fields back to null. The one-argument constructor searches the activity
 * window's decor view, so the layout must already be set.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class GeneralInstructionsActivity_ViewBinding implements Unbinder {
  private GeneralInstructionsActivity target;

  public GeneralInstructionsActivity_ViewBinding(GeneralInstructionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GeneralInstructionsActivity_ViewBinding(GeneralInstructionsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given type, so
    // every field is non-null after construction.
    target.webViewInstructions = Utils.findRequiredViewAsType(source, R.id.webViewInstructions, "field 'webViewInstructions'", WebView.class);
    target.cbTnc = Utils.findRequiredViewAsType(source, R.id.cbTnc, "field 'cbTnc'", CheckBox.class);
    target.btnPrev = Utils.findRequiredViewAsType(source, R.id.btnPrev, "field 'btnPrev'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.tvBackPresInstruction = Utils.findRequiredViewAsType(source, R.id.tvBackPresInstruction, "field 'tvBackPresInstruction'", TextView.class);
  }

  @Override
  public void unbind() {
    GeneralInstructionsActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewInstructions = null;
    target.cbTnc = null;
    target.btnPrev = null;
    target.btnNext = null;
    target.tvBackPresInstruction = null;
  }
}
