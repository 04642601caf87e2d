/*
 * Writes each category and action pair as one INFO line through the shared EventTracker.
 */
package app.client.core.base.common.geo;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

/**
 * Records tracked events in the app's event log.
 */
public class Tracker {
    public static final String TAG = "Tracking";

    public void record(TrackingCategory category, TrackingAction action) {
        // The two placeholders take the category, then the action, for example LOCATION and
        // LOCATION_RESOLVED.
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.INFO, "{}: {}", category, action);
    }
}
