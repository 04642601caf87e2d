/*
 * Returns the same LocationDetectionManager.INSTANCE on every call, so the graph adds no new
 * object here; only the module null check can make get() fail.
 */
package app.di.providers;

import com.symerex.client.connect.core.location.LocationDetectionManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Supplies the location detection manager, a process-wide object. Its first use reads the graph
 * from AppManager.appComponent, so the graph has to be published there before get().
 */
public final class LocationDetectionManagerProvider implements Provider {
    public final AppModule module;

    public LocationDetectionManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // A null module throws NullPointerException before the instance is returned.
        Objects.requireNonNull(module);
        return LocationDetectionManager.INSTANCE;
    }
}
