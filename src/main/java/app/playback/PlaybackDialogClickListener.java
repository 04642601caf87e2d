/*
 * Dialog click handler that exits playback on the presenter's screen holder, passing true,
 * whatever button id is clicked.
 */
package app.playback;

import app.client.connect.main.core.ui.alert.AlertBase;
import app.playback.resume.PlaybackScreen;
import app.playback.screen.PlaybackScreenHolder;

public final class PlaybackDialogClickListener implements AlertBase.DialogClickListener {
    public final PlaybackOptionRowPresenter presenter;

    public PlaybackDialogClickListener(PlaybackOptionRowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDialogButtonClicked(int buttonId) {
        PlaybackScreenHolder screenHolder = presenter.screenHolder;
        // While the holder is null, a click does nothing. A holder that is not a PlaybackScreen
        // makes the cast below throw ClassCastException.
        if (screenHolder != null) {
            ((PlaybackScreen) screenHolder).exitPlayback(true);
        }
    }

}
