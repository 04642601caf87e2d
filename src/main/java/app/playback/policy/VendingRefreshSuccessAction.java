/*
 * Completion callback for the vending refresh that writes a DEBUG entry under the Vending Dialog
 * tag; it keeps no state, so one INSTANCE is shared.
 */
package app.playback.policy;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

public final class VendingRefreshSuccessAction implements rx.functions.Action0 {
    public static final VendingRefreshSuccessAction INSTANCE = new VendingRefreshSuccessAction();

    @Override
    public final void call() {
        EventTracker.getInstance().log("Vending Dialog", EventConstants.LogLevel.DEBUG, "Vending refresh complete",
                new Object[0]);
    }
}
