/*
 * Builds MobiRestSettings from AppManager.getAppContext() on each get() call, so it relies on the
 * static AppManager context rather than an injected one.
 */
package app.di.providers;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.MobiRestSettings;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Reads the REST settings of the main server from the app's "rest_settings" preferences.
 */
public final class RestSettingsProvider implements Provider {
    public final NetworkModule module;

    public RestSettingsProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return MobiRestSettings.fromPreferences(AppManager.getAppContext());
    }
}
