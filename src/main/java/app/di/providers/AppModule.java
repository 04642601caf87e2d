/*
 * Stores both constructor arguments in public final fields that the providers read directly.
 */
package app.di.providers;

import android.content.Context;

import app.client.config.ClientConfigManager;

/**
 * The application-level inputs of the graph: the application context and the loaded client
 * config, which the app-level providers build their objects from.
 */
public final class AppModule {
    /**
     * ContextProvider returns this field and throws if it is null; DeviceManagerProvider passes it
     * on without a check.
     */
    public final Context context;

    public final ClientConfigManager clientConfigManager;

    public AppModule(Context context, ClientConfigManager clientConfigManager) {
        this.context = context;
        this.clientConfigManager = clientConfigManager;
    }
}
