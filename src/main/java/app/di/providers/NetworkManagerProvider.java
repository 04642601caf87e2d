/*
 * Wraps module.context in a new NetworkManager on each get() call, taking the context straight
 * from the module rather than from a context provider.
 */
package app.di.providers;

import com.symerex.client.connect.core.util.NetworkManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the network manager on the module's context.
 */
public final class NetworkManagerProvider implements Provider {
    public final AppModule module;

    public NetworkManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new NetworkManager(module.context);
    }
}
