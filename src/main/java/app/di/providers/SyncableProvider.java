/*
 * Constructs a new SyncItem with no inputs on each get() call, once the module has passed its null
 * check.
 */
package app.di.providers;

import app.sync.core.SyncItem;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the graph's syncable item.
 */
public final class SyncableProvider implements Provider {
    public final AppModule module;

    public SyncableProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new SyncItem();
    }
}
