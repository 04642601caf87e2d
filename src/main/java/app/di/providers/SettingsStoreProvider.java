/*
 * Constructs a new SettingsStore with no inputs on each get() call, once the module has passed its
 * null check.
 */
package app.di.providers;

import app.urls.store.SettingsStore;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the settings store.
 */
public final class SettingsStoreProvider implements Provider {
    public final AppModule module;

    public SettingsStoreProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new SettingsStore();
    }
}
