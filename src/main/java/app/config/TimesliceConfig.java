/*
 * Takes a snapshot of the catch-up window from the data source factory. Each getInstance call
 * reads it again, and an instance keeps the value it was made with.
 */
package app.config;

import app.ContentDataSourceFactory;

/**
 * The length of the catch-up window, in seconds, as the client configuration gives it.
 */
public final class TimesliceConfig {
    public final long timeslice;

    private TimesliceConfig(long timeslice) {
        this.timeslice = timeslice;
    }

    /**
     * The window as configured now.
     */
    public static TimesliceConfig getInstance() {
        return new TimesliceConfig(ContentDataSourceFactory.getCatchupTimeslice());
    }
}
