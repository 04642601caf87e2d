/*
 * Routes caught exceptions to the app's event tracker at error level under a fixed tag, prefixing
 * the text so these reports read as non-fatal.
 */
package com.symerex.client.crashlytics;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.text.TextBuilder;

/**
 * Reports problems that were caught and handled, so that they reach the remote log without
 * stopping the app.
 */
public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Crashlytics() {
    }

    /**
     * Sends the exception to the remote log.
     */
    public static void logException(Throwable throwable) {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR,
                TextBuilder.withThrowable("Non-fatal exception ", throwable));
    }
}
