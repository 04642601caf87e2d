/*
 * Puts the OkHttp cache in an "http_cache" subfolder of the context's cache directory and builds a
 * new Cache object per get().
 */
package app.di.providers;

import android.content.Context;

import java.io.File;
import java.util.Objects;

import javax.inject.Provider;

import okhttp3.Cache;

/**
 * Builds the HTTP cache all connectors share: up to 10 MiB in the app's cache folder.
 */
public final class HttpCacheProvider implements Provider {
    public final NetworkModule module;

    public final Provider<Context> contextProvider;

    public HttpCacheProvider(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        Objects.requireNonNull(module);
        // 10L * 1024 * 1024 is 10,485,760 bytes; the L makes the product a long, matching the size
        // parameter of Cache.
        return new Cache(new File(context.getCacheDir(), "http_cache"), 10L * 1024 * 1024);
    }
}
