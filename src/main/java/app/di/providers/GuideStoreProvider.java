/*
 * Creates a new AppServices around the guide API from its provider on every get(); the module is
 * checked for null after the API is fetched.
 */
package app.di.providers;

import com.symerex.client.rest.GuideAPI;

import app.services.AppServices;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the content services (searches, series) over the guide API.
 */
public final class GuideStoreProvider implements Provider {
    public final ServiceModule module;

    public final Provider<GuideAPI> guideApiProvider;

    public GuideStoreProvider(ServiceModule module, Provider<GuideAPI> guideApiProvider) {
        this.module = module;
        this.guideApiProvider = guideApiProvider;
    }

    @Override
    public Object get() {
        GuideAPI guideApi = guideApiProvider.get();
        Objects.requireNonNull(module);
        // Each call yields a separate AppServices instance.
        return new AppServices(guideApi);
    }
}
