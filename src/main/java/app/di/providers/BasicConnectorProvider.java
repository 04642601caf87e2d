/*
 * Uses the one-argument MobiRestConnector constructor, so no client cache, HTTP cache or token
 * supplier is passed.
 */
package app.di.providers;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the basic connector: the main server with no cache and no access token, for calls made
 * before or outside a sign-in.
 */
public final class BasicConnectorProvider implements Provider {
    public final NetworkModule module;

    public BasicConnectorProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        // Settings come from AppManager's static app context at each get(), so AppManager must
        // already hold that context.
        return new MobiRestConnector(MobiRestSettings.fromPreferences(AppManager.getAppContext()));
    }
}
