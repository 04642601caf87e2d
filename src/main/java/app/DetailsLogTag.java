/*
 * Holds the one constant log tag of the details screens; the private constructor blocks instances.
 */
package app;

/**
 * Log tag of the details screens.
 */
public final class DetailsLogTag {
    public static final String TAG = "Details";

    private DetailsLogTag() {
    }
}
