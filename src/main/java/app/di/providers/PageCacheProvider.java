/*
 * Constructs a fresh PageCache with no inputs on each get() call, after checking that the module
 * is non-null.
 */
package app.di.providers;

import app.pages.PageCache;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the page cache.
 */
public final class PageCacheProvider implements Provider {
    public final AppModule module;

    public PageCacheProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new PageCache();
    }
}
