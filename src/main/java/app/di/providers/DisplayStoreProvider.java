/*
 * Creates a new DisplayStore with no arguments on every get(), once the module passes its null
 * check.
 */
package app.di.providers;

import app.display.DisplayStore;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the display store.
 */
public final class DisplayStoreProvider implements Provider {
    public final AppModule module;

    public DisplayStoreProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new DisplayStore();
    }
}
