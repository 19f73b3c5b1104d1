package net.selsavan.eisdigital.util;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.util.Assertions;

/** Dialog to select tracks. */
public final class ExoplayerTrackSelectionDialog extends DialogFragment {

  /** Returns whether a track selection dialog will have content to display if initialized with the specified {@link DefaultTrackSelector}. */
  public static boolean willHaveContent(DefaultTrackSelector trackSelector) {
    MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    // A selector with no current mapped track info yields false before the overload is asked.
    return mappedTrackInfo != null && willHaveContent(mappedTrackInfo);
  }

  private DialogInterface.OnClickListener onClickListener;
  private DialogInterface.OnDismissListener onDismissListener;

  private int titleId;


  /**
   * Creates a dialog for a given {@link DefaultTrackSelector}.
   *
   * @param trackSelector The {@link DefaultTrackSelector}, which must have current mapped track info.
   * @param onDismissListener A {@link DialogInterface.OnDismissListener}.
   */
  @SuppressWarnings("unused")
  public static ExoplayerTrackSelectionDialog createForTrackSelector(DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
    // Fails fast if the selector has no mapped track info yet, matching the documented
    // precondition.
    MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
    ExoplayerTrackSelectionDialog dialog = new ExoplayerTrackSelectionDialog();
    DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
    // The dialog comes back without the selector's tracks, parameters or listener applied to it.
    return dialog;
  }

  /**
   * Returns whether the dialog will have content to display for the specified
   * {@link MappedTrackInfo}; currently always false.
   */
  @SuppressWarnings("UnusedParameters")
  public static boolean willHaveContent(MappedTrackInfo mappedTrackInfo) {
    // Always false, so willHaveContent(DefaultTrackSelector) is also always false.
    return false;
  }

}
