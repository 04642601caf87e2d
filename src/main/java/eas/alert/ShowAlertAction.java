/*
 * An Rx action that shows the listener's currentAlert in its banner, then sets the static
 * alertActive flag.
 */
package eas.alert;

import rx.functions.Action0;

/**
 * Shows the listener's current alert over playback.
 */
public class ShowAlertAction implements Action0 {
    private final EasAlertListener listener;

    public ShowAlertAction(EasAlertListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        listener.alertState.show(listener.currentAlert);
        EasAlertListener.alertActive = true;
    }
}
