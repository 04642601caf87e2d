/*
 * Delegates to the static PreferenceStore.getInstance() instead of calling a constructor; the
 * module is null-checked and contributes nothing else.
 */
package app.di.providers;

import app.epg.helpers.PreferenceStore;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Supplies the shared preference store, so the graph and the callers of PreferenceStore.getInstance()
 * use one store and one editor.
 */
public final class PreferenceStoreProvider implements Provider {
    public final AppModule module;

    public PreferenceStoreProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return PreferenceStore.getInstance();
    }
}
