/*
 * Fetches the context, token store and profile manager from their providers and hands them, in
 * that order, to a new AuthController on every get(). The module serves only as a null check.
 */
package app.di.providers;

import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.login.ProfileManager;

import app.auth.AuthCache;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the auth controller over the token store and the profiles, on the app context.
 */
public final class AuthControllerProvider implements Provider {
    public final AuthModule module;

    public final Provider<Context> contextProvider;

    public final Provider<AuthCache> authCacheProvider;

    public final Provider<ProfileManager> profileManagerProvider;

    public AuthControllerProvider(AuthModule module, Provider<Context> contextProvider,
                                  Provider<AuthCache> authCacheProvider,
                                  Provider<ProfileManager> profileManagerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.authCacheProvider = authCacheProvider;
        this.profileManagerProvider = profileManagerProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        AuthCache authCache = authCacheProvider.get();
        // All three lookups run before the module check, so their providers execute even if the
        // module is null.
        ProfileManager profileManager = profileManagerProvider.get();
        Objects.requireNonNull(module);
        // When the cache provider is AuthCacheProvider, each controller built here gets its own
        // new AuthCache.
        return new AuthController(context, authCache, profileManager);
    }
}
