/*
 * Deferred factory that reads the owner's recordings for its account id and keeps those that are
 * completed or ongoing. It fetches their details in chunks through the owner's recording manager.
 */
package app.ondemand;

import app.playback.resume.CollectionUtils;

import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func0;

public final class RecordingFilterTask implements Func0 {
    public final RecordingSeasons owner;

    @Override
    public final Object call() {
        RecordingSeasons owner = this.owner;
        Objects.requireNonNull(owner);

        List<Recording> filtered = new ArrayList<>();
        for (Recording each : owner.recordingUtils.getRecordingsForSeries(owner.accountId)) {
            // The check uses the shared RecordingUtils singleton, while the list itself comes from
            // the owner's own recordingUtils.
            if (RecordingUtils.INSTANCE.isCompletedOrOngoing(each)) {
                filtered.add(each);
            }
        }

        // With nothing to fetch, an empty Observable is returned, so no chunked request is made
        // and subscribers see an immediate completion.
        return CollectionUtils.isEmpty(filtered)
             ? Observable.empty()
                : owner.recordingManager.fetchRecordingsInChunks(filtered);

    }

    public RecordingFilterTask(RecordingSeasons owner) {
        this.owner = owner;
    }
}
