/*
 * Assembles a MobiRestConnector on every get() from settings, a client cache and an HTTP cache
 * fetched from their providers, plus a token supplier. The supplier reads the auth controller
 * lazily, so the controller is looked up only when a token is needed, not when the connector is
 * made.
 */
package app.di.providers;

import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;

import app.cache.ClientCache;

import java.util.Objects;

import javax.inject.Provider;

import okhttp3.Cache;

/**
 * Builds the REST connector on the alternate server, with the shared client cache and HTTP cache. The access
 * token is asked of the auth controller on each request, so a sign-in or refresh applies at once.
 */
public final class AlternateConnectorProvider implements Provider {
    public final NetworkModule module;

    public final Provider<Context> contextProvider;

    public final Provider<MobiRestSettings> restSettingsProvider;

    public final Provider<ClientCache> clientCacheProvider;

    public final Provider<Cache> httpCacheProvider;

    public final Provider<AuthController> authControllerProvider;

    public AlternateConnectorProvider(NetworkModule module, Provider<Context> contextProvider,
            Provider<MobiRestSettings> restSettingsProvider, Provider<ClientCache> clientCacheProvider,
            Provider<Cache> httpCacheProvider, Provider<AuthController> authControllerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.restSettingsProvider = restSettingsProvider;
        this.clientCacheProvider = clientCacheProvider;
        this.httpCacheProvider = httpCacheProvider;
        this.authControllerProvider = authControllerProvider;
    }

    @Override
    public Object get() {
        // The three lookups run before the module check, so a failing dependency throws before a
        // null module would.
        MobiRestSettings settings = restSettingsProvider.get();
        ClientCache clientCache = clientCacheProvider.get();
        Cache httpCache = httpCacheProvider.get();
        Objects.requireNonNull(module);
        // Copied to a local so the lambda captures only the provider, not this object.
        Provider<AuthController> authControllerProvider = this.authControllerProvider;
        // Nothing here stores the connector, so two get() calls yield two connectors sharing
        // whatever cache objects the providers return.
        return new MobiRestConnector(settings, clientCache, httpCache,
                () -> authControllerProvider.get().getAccessToken());
    }
}
