package app.recording.storage;

import android.content.Context;

/**
 * On-device storage of the recordings, kept in the app's context.
 */
public final class RecordingStorage {
    private final Context context;

    public RecordingStorage(Context context) {
        this.context = context;
    }
}
