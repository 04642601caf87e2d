/*
 * Builds a new HomeStore from the app module's context on each get(); the component's memoizing
 * wrapper keeps only the first.
 */
package app.di.providers;

import app.client.HomeStore;

import javax.inject.Provider;

public final class HomeStoreProvider implements Provider {
    public final AppModule module;

    public HomeStoreProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        return new HomeStore(module.context);
    }
}
