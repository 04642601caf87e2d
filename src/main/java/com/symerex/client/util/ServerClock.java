/*
 * Gives server time by adding a stored offset to the device clock. The offset is public and
 * volatile, so whichever code measures the server writes it and every thread reads the latest
 * value. Before any write the offset is 0, and server time equals device time.
 */
package com.symerex.client.util;

/**
 * The server's time as seen from this device: the device clock corrected by the offset last
 * measured against the server.
 */
public final class ServerClock {
    private static final ServerClock INSTANCE = new ServerClock();

    /**
     * Server time minus device time, in milliseconds.
     */
    public volatile long offsetMs;

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    /**
     * Server time now, in milliseconds.
     */
    public long getTime() {
        // For example, a device time of 1,000,000 with an offset of -2,500 gives 997,500.
        return System.currentTimeMillis() + offsetMs;
    }

    /**
     * Returns the same value as getTime.
     */
    public long getCurrentTimeMillis() {
        return getTime();
    }
}
