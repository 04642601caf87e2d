/*
 * Error dialog listener whose cancel triggers a vending refresh that logs its outcome; retry does
 * nothing.
 */
package app.playback.policy;

import com.symerex.client.vending.VendingManager;

import app.ui.errordialog.ErrorAlert;

public final class VendingDialogListener implements ErrorAlert.ErrorActionListener {
    @Override
    public void onCancel() {
        // Both success and error callbacks are passed, so a failed refresh is logged instead of
        // raising an unhandled error.
        VendingManager.getInstance().refresh().subscribe(VendingRefreshSuccessAction.INSTANCE, VendingRefreshErrorAction.INSTANCE);
    }

    @Override
    public void onRetry() {
    }
}
