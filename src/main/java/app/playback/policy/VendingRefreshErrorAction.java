/*
 * Logs a failed vending refresh at ERROR level under the Vending Dialog tag, joining the message
 * prefix with the throwable; one stateless INSTANCE serves every subscription.
 */
package app.playback.policy;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.text.TextBuilder;

public final class VendingRefreshErrorAction implements rx.functions.Action1<Throwable> {
    public static final VendingRefreshErrorAction INSTANCE = new VendingRefreshErrorAction();

    @Override
    public final void call(Throwable error) {
        EventTracker.getInstance().log("Vending Dialog", EventConstants.LogLevel.ERROR,
                TextBuilder.concat("Failed to refresh vending with exception: ", error), new Object[0]);
    }
}
