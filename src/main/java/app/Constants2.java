package app;

/**
 * Log tag of the details screens.
 */
public final class Constants2 {
    public static final String TAG = "Details";

    private Constants2() {
    }
}
