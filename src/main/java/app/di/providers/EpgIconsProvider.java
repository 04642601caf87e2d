/*
 * Builds a new EpgIcons from the client config on each get(); the module is only null-checked.
 */
package app.di.providers;

import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.client.EpgIcons;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the EPG icons from the client config.
 */
public final class EpgIconsProvider implements Provider {
    public final ServiceModule module;

    public final Provider<ClientConfig> clientConfigProvider;

    public EpgIconsProvider(ServiceModule module, Provider<ClientConfig> clientConfigProvider) {
        this.module = module;
        this.clientConfigProvider = clientConfigProvider;
    }

    @Override
    public Object get() {
        // Fetched before the null check, so the config provider runs even when the module is null.
        ClientConfig clientConfig = clientConfigProvider.get();
        Objects.requireNonNull(module);
        return new EpgIcons(clientConfig);
    }
}
