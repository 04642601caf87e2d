/*
 * Tells the playback fragment in the holder that its alert closed whenever the dialog is
 * dismissed. With a null holder, dismissal does nothing.
 */
package app.epg.helpers;

import android.content.DialogInterface;

import app.ui.layout.PlaybackFragmentHolder;

public final class PlaybackDismissListener implements DialogInterface.OnDismissListener {
  public final PlaybackFragmentHolder holder;

  public PlaybackDismissListener(PlaybackFragmentHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    if (this.holder != null) {
      this.holder.fragment.onAlertClosed();
    }
  }
}
