/*
 * Hands out the app module's client config manager as the graph's ClientConfig, throwing
 * NullPointerException with the Dagger message if the module has none.
 */
package app.di.providers;

import app.client.config.ClientConfigManager;

import java.util.Objects;

import javax.inject.Provider;

public final class ConfigProvider implements Provider {
    public final AppModule module;

    public ConfigProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        ClientConfigManager configManager = module.clientConfigManager;
        Objects.requireNonNull(configManager, "Cannot return null from a non-@Nullable @Provides method");
        return configManager;
    }
}
