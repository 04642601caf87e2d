/*
 * Returns the single RecordingManager.INSTANCE on every call instead of building one, so all
 * holders of this binding share it.
 */
package app.di.providers;

import com.symerex.client.connect.core.recording.RecordingManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Supplies the recording manager, a process-wide object.
 */
public final class RecordingManagerProvider implements Provider {
    public final AppModule module;

    public RecordingManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return RecordingManager.INSTANCE;
    }
}
