/*
 * Wraps the guide API from its provider in a new GuideLoader on each get(); the module is checked
 * for null only after that API has been fetched.
 */
package app.di.providers;

import com.symerex.client.rest.GuideAPI;

import app.loader.GuideLoader;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the guide loader over the guide API.
 */
public final class GuideLoaderProvider implements Provider {
    public final ServiceModule module;

    public final Provider<GuideAPI> guideApiProvider;

    public GuideLoaderProvider(ServiceModule module, Provider<GuideAPI> guideApiProvider) {
        this.module = module;
        this.guideApiProvider = guideApiProvider;
    }

    @Override
    public Object get() {
        // A failure building the guide API surfaces here, before the module check.
        GuideAPI guideApi = guideApiProvider.get();
        Objects.requireNonNull(module);
        return new GuideLoader(guideApi);
    }
}
