/*
 * Constructs a new PlayerStore with no inputs on each get() call, after checking that the module
 * is non-null.
 */
package app.di.providers;

import app.PlayerStore;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the player store.
 */
public final class PlayerStoreProvider implements Provider {
    public final AppModule module;

    public PlayerStoreProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new PlayerStore();
    }
}
