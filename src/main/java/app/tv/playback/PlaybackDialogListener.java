/*
 * An alert button listener that dismisses the presenter's playback screen with dismiss(true),
 * whichever button is pressed. The no-longer-airing alert uses it.
 */
package app.tv.playback;

import app.client.connect.main.core.ui.alert.AlertBase;
import app.playback.resume.PlaybackScreen;

public final class PlaybackDialogListener implements AlertBase.DialogClickListener {
    public final PlaybackResolutionPresenter presenter;

    public PlaybackDialogListener(PlaybackResolutionPresenter p) {
        presenter = p;
    }

    @Override
    public void onDialogButtonClicked(int which) {
        ((PlaybackScreen) presenter.screen).dismiss(true);
    }
}
