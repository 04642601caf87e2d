/*
 * Adapts an ErrorActionListener to AlertBase's click callback: code -1 calls onCancel, -2 calls
 * onRetry, and any other code is ignored. The wrapped listener must be non-null when a -1 or -2
 * click arrives.
 */
package app.ui.errordialog;

import app.client.connect.main.core.ui.alert.AlertBase;

public final class ErrorDialogListener implements AlertBase.DialogClickListener {
    public final ErrorAlert.ErrorActionListener listener;

    public ErrorDialogListener(ErrorAlert.ErrorActionListener errorActionListener) {
        this.listener = errorActionListener;
    }

    @Override // app.client.connect.main.core.ui.alert.AlertBase.DialogClickListener
    public final void onDialogButtonClicked(int i) {
        ErrorAlert.ErrorActionListener errorActionListener = this.listener;
        if (i == -1) {
            errorActionListener.onCancel();
        } else if (i == -2) {
            errorActionListener.onRetry();
        }
    }
}
