/*
 * Runs as the alert's playback refresh callback, notifying the held playback fragment that the
 * alert closed. It does nothing without a holder.
 */
package app.epg.helpers;

import app.client.connect.main.core.ui.alert.AlertBase;
import app.ui.layout.PlaybackFragmentHolder;

public final class PlaybackRefreshAction implements AlertBase.PlaybackRefreshCallback {
  public final PlaybackFragmentHolder holder;

  public PlaybackRefreshAction(PlaybackFragmentHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void run() {
    if (this.holder != null) {
      this.holder.fragment.onAlertClosed();
    }
  }
}
