/*
 * Each get() returns a brand-new AuthCache after the module null check, so sharing one token store
 * depends on how callers keep the result.
 */
package app.di.providers;

import app.auth.AuthCache;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the store of the signed-in user's tokens.
 */
public final class AuthCacheProvider implements Provider {
    public final AuthModule module;

    public AuthCacheProvider(AuthModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new AuthCache();
    }
}
