/*
 * A global, mutable log level; the default of 2 keeps the video view's debug log off.
 */
package app.player.core.base;

/**
 * Log level of the video view: it writes its debug log only at level 1 or below.
 */
public final class LogConfig {
    public static int logLevel = 2;

    private LogConfig() {
    }
}
