/*
 * Holds one Tracker, made with the store, and hands that same instance to every getAnalytics
 * caller.
 */
package app;

/**
 * App-wide store of the player state; one instance per graph.
 */
public final class PlayerStore {
    public PlayerStore() {
    }

    private final app.client.core.base.common.geo.Tracker analytics = new app.client.core.base.common.geo.Tracker();

    public app.client.core.base.common.geo.Tracker getAnalytics() {
        return analytics;
    }
}
