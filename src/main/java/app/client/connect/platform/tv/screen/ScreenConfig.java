/*
 * Holds the main screen's refresh interval as a mutable int, stored as given with no range check.
 */
package app.client.connect.platform.tv.screen;

/**
 * Settings of the main screen: how often its page refreshes, in seconds.
 */
public class ScreenConfig {
    public int refreshIntervalSeconds;

    public ScreenConfig(int refreshIntervalSeconds) {
        this.refreshIntervalSeconds = refreshIntervalSeconds;
    }
}
