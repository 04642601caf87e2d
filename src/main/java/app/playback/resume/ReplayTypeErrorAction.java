/*
 * A stateless, shared error handler for the replay type lookup that only writes a remote log
 * entry.
 */
package app.playback.resume;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import rx.functions.Action1;

/**
 * Logs a failed replay type lookup; the live item then simply offers no replay.
 */
public final class ReplayTypeErrorAction implements Action1<Throwable> {
    /**
     * One shared instance is enough because the action keeps no state between calls.
     */
    public static final ReplayTypeErrorAction INSTANCE = new ReplayTypeErrorAction();

    /**
     * Logs the message at ERROR level under the resumer's tag; the error is not rethrown, and
     * nothing here changes the hint's visibility or the resumer's fields.
     */
    @Override
    public void call(Throwable error) {
        EventTracker.getInstance().log(StartOverResumer.TAG, EventConstants.LogLevel.ERROR,
                "failed to find the replay options: {}", error.getMessage());
    }
}
