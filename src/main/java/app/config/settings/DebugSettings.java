/*
 * Passes the debug flag query on to ConfigResolver, which answers false when nothing is stored.
 */
package app.config.settings;

import app.config.ConfigResolver;

/**
 * Debug switches of the settings screen.
 */
public final class DebugSettings {
    private DebugSettings() {
    }

    /** The stored debug flag (pref_debug_enabled). */
    public static boolean isDebugEnabled() {
        return ConfigResolver.isDebugEnabled();
    }
}
