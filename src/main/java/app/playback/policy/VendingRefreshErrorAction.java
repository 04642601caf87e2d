package app.playback.policy;

import com.symerex.client.connect.core.log.event.EventConstants$LogLevel;

import app.remotelog.EventTracker;
import app.text.TextBuilder;

public final class VendingRefreshErrorAction implements j0.j0.b<Throwable> {
    public static final VendingRefreshErrorAction INSTANCE = new VendingRefreshErrorAction();

    @Override
    public final void call(Throwable error) {
        // The exception is logged at error level and is not rethrown.
        EventTracker.getInstance().log("Vending Dialog", EventConstants$LogLevel.ERROR,
                TextBuilder.concat("Failed to refresh vending with exception: ", error), new Object[0]);
    }
}
