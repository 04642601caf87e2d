/*
 * Constructs a new SessionStore with no inputs on each get() call, once the module has passed its
 * null check.
 */
package app.di.providers;

import app.SessionStore;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the session store.
 */
public final class SessionStoreProvider implements Provider {
    public final AppModule module;

    public SessionStoreProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new SessionStore();
    }
}
