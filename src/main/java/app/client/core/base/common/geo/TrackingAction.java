/*
 * Lists the actions Tracker.record logs beside a category.
 */
package app.client.core.base.common.geo;

/**
 * What happened in a tracked event.
 */
public enum TrackingAction {
    LOCATION_RESOLVED
}
