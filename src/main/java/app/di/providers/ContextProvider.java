/*
 * Returns the module's context instead of building anything, so every call yields the same object.
 */
package app.di.providers;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Supplies the application context the module was built with.
 */
public final class ContextProvider implements Provider {
    public final AppModule module;

    public ContextProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Context context = module.context;
        // A null context fails here with this message rather than later inside a consumer.
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
