/*
 * Assigns each @BindView field of RtmpPlayLiveActivity its view, and can clear those fields again.
 * The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor looks up each id under the given source view and casts it; findRequiredViewAsType
 * fails when a view is missing or has another type. unbind sets the same twenty fields to null and
 * works only once.
 */
package net.selsavan.eisdigital.livestream;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.selsavan.eisdigital.R;

public class RtmpPlayLiveActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private RtmpPlayLiveActivity target;

  public RtmpPlayLiveActivity_ViewBinding(RtmpPlayLiveActivity target) {
    // Searches the whole window, so the content layout must already be set, as onCreate does
    // before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public RtmpPlayLiveActivity_ViewBinding(RtmpPlayLiveActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised for a missing id or a wrong view
    // class; these lines must match the @BindView fields one for one.
    target.layoutPlayerParent = Utils.findRequiredViewAsType(source, R.id.layoutPlayerParent, "field 'layoutPlayerParent'", RelativeLayout.class);
    target.layoutBelowContainer = Utils.findRequiredViewAsType(source, R.id.layoutBelowContainer, "field 'layoutBelowContainer'", LinearLayout.class);
    target.ibRefreshAct = Utils.findRequiredViewAsType(source, R.id.ibRefreshAct, "field 'ibRefreshAct'", ImageButton.class);
    target.tvLiveIndicator = Utils.findRequiredViewAsType(source, R.id.tvLiveIndicator, "field 'tvLiveIndicator'", TextView.class);
    target.btnRtmp = Utils.findRequiredViewAsType(source, R.id.btnRtmp, "field 'btnRtmp'", TextView.class);
    target.btnHls = Utils.findRequiredViewAsType(source, R.id.btnHls, "field 'btnHls'", TextView.class);
    target.btnWeb = Utils.findRequiredViewAsType(source, R.id.btnWeb, "field 'btnWeb'", TextView.class);
    target.btnDash = Utils.findRequiredViewAsType(source, R.id.btnDash, "field 'btnDash'", TextView.class);
    target.progressDoubts = Utils.findRequiredViewAsType(source, R.id.progressDoubts, "field 'progressDoubts'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.ivTitleArrow = Utils.findRequiredViewAsType(source, R.id.ivTitleArrow, "field 'ivTitleArrow'", ImageView.class);
    target.btnAddDoubt = Utils.findRequiredViewAsType(source, R.id.btnAddDoubt, "field 'btnAddDoubt'", Button.class);
    target.ivRecordAudioComment = Utils.findRequiredViewAsType(source, R.id.ivRecordAudioComment, "field 'ivRecordAudioComment'", ImageView.class);
    target.btnRefreshDoubts = Utils.findRequiredViewAsType(source, R.id.btnRefreshDoubts, "field 'btnRefreshDoubts'", Button.class);
    target.recyclerViewDoubts = Utils.findRequiredViewAsType(source, R.id.recyclerViewDoubts, "field 'recyclerViewDoubts'", RecyclerView.class);
    target.tvErrorCode = Utils.findRequiredViewAsType(source, R.id.tvErrorCode, "field 'tvErrorCode'", TextView.class);
    target.layoutAskOptions = Utils.findRequiredViewAsType(source, R.id.layoutAskOptions, "field 'layoutAskOptions'", LinearLayout.class);
    target.layoutAudioRecord = Utils.findRequiredViewAsType(source, R.id.layoutAudioRecord, "field 'layoutAudioRecord'", LinearLayout.class);
    target.progressVoiceSending = Utils.findRequiredViewAsType(source, R.id.progressVoiceSending, "field 'progressVoiceSending'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RtmpPlayLiveActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference here means the activity object no longer holds its views.
    target.layoutPlayerParent = null;
    target.layoutBelowContainer = null;
    target.ibRefreshAct = null;
    target.tvLiveIndicator = null;
    target.btnRtmp = null;
    target.btnHls = null;
    target.btnWeb = null;
    target.btnDash = null;
    target.progressDoubts = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.ivTitleArrow = null;
    target.btnAddDoubt = null;
    target.ivRecordAudioComment = null;
    target.btnRefreshDoubts = null;
    target.recyclerViewDoubts = null;
    target.tvErrorCode = null;
    target.layoutAskOptions = null;
    target.layoutAudioRecord = null;
    target.progressVoiceSending = null;
  }
}
