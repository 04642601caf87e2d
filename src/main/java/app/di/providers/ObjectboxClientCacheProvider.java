/*
 * Builds the ObjectBox-backed client cache from the context and a cache period in seconds read
 * from the client config.
 */
package app.di.providers;

import android.content.Context;

import com.symerex.client.cache.ObjectboxClientCache;

import java.util.Objects;

import javax.inject.Provider;

public final class ObjectboxClientCacheProvider implements Provider {
    public final AppModule module;

    public final Provider<Context> contextProvider;

    public ObjectboxClientCacheProvider(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        Context context = contextProvider.get();
        Objects.requireNonNull(module);
        // Read once, at the first get(), because the component memoizes this provider; a later
        // config change does not reach the existing cache.
        int cachePeriodSecs = module.clientConfigManager.getInt("fail_open_api_cache_period_secs");
        return new ObjectboxClientCache(
                context,
                cachePeriodSecs);
    }
}
