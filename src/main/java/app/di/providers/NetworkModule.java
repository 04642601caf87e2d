/*
 * Serves only as the owner object that the network providers null-check before building.
 */
package app.di.providers;

/**
 * Module of the network bindings (REST settings, HTTP cache, connectors and URLs); it holds no
 * state.
 */
public final class NetworkModule {
    public NetworkModule() {
    }
}
