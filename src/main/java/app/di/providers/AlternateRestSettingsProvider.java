/*
 * Loads settings straight from AppManager's static app context rather than from an injected
 * context.
 */
package app.di.providers;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.MobiRestSettings;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Reads the REST settings of the alternate server (the main one when no alternate URL is set) from the app's "rest_settings" preferences.
 */
public final class AlternateRestSettingsProvider implements Provider {
    public final NetworkModule module;

    public AlternateRestSettingsProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        // This relies on AppManager already holding the app context when get() runs; the module is
        // only null-checked before it.
        return MobiRestSettings.alternateFromPreferences(AppManager.getAppContext());
    }
}
