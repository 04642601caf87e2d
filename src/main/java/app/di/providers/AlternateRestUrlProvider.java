/*
 * Wraps whatever settings its provider returns in a MobiRestURL; which server that is depends on
 * the settings provider bound here.
 */
package app.di.providers;

import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.rest.MobiRestURL;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the server URL of the alternate REST settings.
 */
public final class AlternateRestUrlProvider implements Provider {
    public final NetworkModule module;

    public final Provider<MobiRestSettings> restSettingsProvider;

    public AlternateRestUrlProvider(NetworkModule module, Provider<MobiRestSettings> restSettingsProvider) {
        this.module = module;
        this.restSettingsProvider = restSettingsProvider;
    }

    @Override
    public Object get() {
        MobiRestSettings settings = restSettingsProvider.get();
        Objects.requireNonNull(module);
        // Settings are fetched and a new MobiRestURL built on every call, after the module null
        // check.
        return new MobiRestURL(settings);
    }
}
