/*
 * Holds the dynamic-ad-insertion switch in one shared instance. Readers take the public field
 * directly, so it is only as current as the last refresh call.
 */
package app.lifecycle;

import app.AppModels;
import app.config.ConfigResolver;

/**
 * Whether dynamic ad insertion is on: an ad override wins over the "support_dai_channels" flag.
 */
public final class DaiStateProvider {
    private static final DaiStateProvider INSTANCE = new DaiStateProvider();

    /**
     * False until refresh first runs.
     */
    public boolean enabled;

    public static DaiStateProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the state again from the overrides and the client config.
     */
    public void refresh() {
        if (ConfigResolver.adOverrides.isOverridden()) {
            enabled = ConfigResolver.adOverrides.isEnabled();
        } else {
            enabled = AppModels.getInstance().getBoolean("support_dai_channels");
        }
    }
}
