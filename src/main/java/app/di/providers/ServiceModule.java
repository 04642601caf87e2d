/*
 * Serves only as the owner object that the service providers null-check before building.
 */
package app.di.providers;

/**
 * Module of the per-service bindings (guide loader, profile preferences, tile repository, EPG
 * manager, EPG icons); it holds no state.
 */
public final class ServiceModule {
    public ServiceModule() {
    }
}
