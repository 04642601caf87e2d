/*
 * Records a page view twice: as a debug log line and as an event pushed to the tracker's
 * eventSubject.
 */
package app.analytics;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.remotelog.LogEvent;

/**
 * Reports the pages the user views.
 */
public final class PageViewTracker {
    private PageViewTracker() {
    }

    public static void trackPageView(String page) {
        EventTracker tracker = EventTracker.getInstance();
        tracker.log("PageView", EventConstants.LogLevel.DEBUG, "page view: {}", page);
        // The event text is prefixed "Page View: ", for example "Page View: Home".
        tracker.eventSubject.onNext(new LogEvent("Page View: " + page));
    }
}
