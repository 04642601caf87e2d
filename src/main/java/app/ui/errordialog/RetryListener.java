/*
 * Click listener that runs its stored action only for button code -2, the code ErrorDialogListener
 * treats as retry; any other code, or a null action, does nothing.
 */
package app.ui.errordialog;

import app.client.connect.main.core.ui.alert.AlertBase;

import rx.functions.Action0;

public final class RetryListener implements AlertBase.DialogClickListener {
    public final Action0 action;

    public RetryListener(Action0 action0) {
        this.action = action0;
    }

    @Override // app.client.connect.main.core.ui.alert.AlertBase.DialogClickListener
    public final void onDialogButtonClicked(int i) {
        Action0 action0;
        if (i == -2 && (action0 = this.action) != null) {
            action0.call();
        }
    }
}
