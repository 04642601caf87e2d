/*
 * An Rx action that removes the listener's alert banner and then clears the static alertActive
 * flag.
 */
package eas.alert;

import rx.functions.Action0;

/**
 * Takes the alert off the playback screen.
 */
public class DismissAlertAction implements Action0 {
    private final EasAlertListener listener;

    public DismissAlertAction(EasAlertListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        listener.alertState.hide();
        EasAlertListener.alertActive = false;
    }
}
