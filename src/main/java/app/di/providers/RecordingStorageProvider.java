/*
 * Resolves the context from its provider and constructs a new RecordingDatabase on it on every
 * get() call, after a module null check.
 */
package app.di.providers;

import android.content.Context;

import app.client.connect.main.core.recording.storage.RecordingDatabase;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the recording storage on the app context.
 */
public final class RecordingStorageProvider implements Provider {
    public final AppModule module;

    public final Provider<Context> contextProvider;

    public RecordingStorageProvider(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // The context is fetched before the module check, so its provider runs even when module is
        // null.
        Context context = contextProvider.get();
        Objects.requireNonNull(module);
        return new RecordingDatabase(context);
    }
}
