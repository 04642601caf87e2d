/*
 * Hands the context from its provider to a new LocationChecker each time get() is called; the
 * module is only null-checked.
 */
package app.di.providers;

import android.content.Context;

import com.symerex.client.connect.core.location.LocationChecker;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the location checker on the app context.
 */
public final class LocationCheckerProvider implements Provider {
    public final AppModule module;

    public final Provider<Context> contextProvider;

    public LocationCheckerProvider(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        // Checked after the context is resolved, so a null module throws NullPointerException only
        // once the context provider has run.
        Objects.requireNonNull(module);
        return new LocationChecker(context);
    }
}
