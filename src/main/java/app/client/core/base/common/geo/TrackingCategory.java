/*
 * Lists the categories Tracker.record logs before the action.
 */
package app.client.core.base.common.geo;

/**
 * The subject of a tracked event.
 */
public enum TrackingCategory {
    LOCATION
}
