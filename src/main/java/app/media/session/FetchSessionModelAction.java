/*
 * Rx Action0 bound to a SessionModelFetcher that is fixed at construction. Calling it writes a
 * verbose "MediaSession" log entry with the fetcher's refId and does nothing else.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

public final class FetchSessionModelAction implements rx.functions.Action0 {
    public final PlaybackSession.SessionModelFetcher fetcher;

    public FetchSessionModelAction(PlaybackSession.SessionModelFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void call() {
        PlaybackSession.SessionModelFetcher fetcher = this.fetcher;
        EventTracker tracker = EventTracker.getInstance();
        String tag = "MediaSession";
        EventConstants.LogLevel level = EventConstants.LogLevel.VERBOSE;
        Object[] args = new Object[]{fetcher.refId};
        tracker.log(tag, level, "fetching full session model for ref id {}", args);
    }
}
