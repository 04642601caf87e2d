/*
 * Stateless listener for alert buttons that need no action; the one shared instance serves every
 * alert.
 */
package app.playback.internal;

import app.client.connect.main.core.ui.alert.AlertBase;

/**
 * A button that only closes its alert.
 */
public final class NoOpClickListener implements AlertBase.DialogClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public void onDialogButtonClicked(int which) {
    }
}
