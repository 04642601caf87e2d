/*
 * Stateless singleton that maps each recording to a Completable. The Completable finishes at once
 * when the recording is not ongoing; otherwise it is the one RecordingCancel returns.
 */
package app.client.connect.main.core.recording;

import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import app.recording.loader.RecordingCancel;
import rx.Completable;
import rx.functions.Func1;

/**
 * Stops an episode recording that is still being recorded, by cancelling it; the recording is then
 * kept as completed. Episodes that are not recording now are left alone.
 */
public final class EpisodeRecordingStopper implements Func1<Recording, Completable> {

    public static final EpisodeRecordingStopper INSTANCE = new EpisodeRecordingStopper();

    private EpisodeRecordingStopper() {
    }

    @Override
    public Completable call(Recording recording) {
        if (!RecordingUtils.INSTANCE.isOngoing(recording)) {
            return Completable.complete();
        }
        // Cast to Completable, so if RecordingCancel returns anything else this throws
        // ClassCastException.
        return (Completable) RecordingCancel.INSTANCE.call(recording);
    }
}
