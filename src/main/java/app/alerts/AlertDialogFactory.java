/*
 * Only holds AlertBuilder, which inherits all its behaviour from ErrorDialogController. The outer
 * class cannot be instantiated.
 */
package app.alerts;

import app.client.connect.main.core.ui.alert.ErrorDialogController;

/**
 * Builds the app's plain alerts.
 */
public final class AlertDialogFactory {
    private AlertDialogFactory() {
    }

    /**
     * A cancelable-by-choice alert with the buttons, texts and listeners set on it.
     */
    public static class AlertBuilder extends ErrorDialogController {
    }
}
