/*
 * Deferred factory that takes a snapshot of the given recordings and keeps those with a non-blank
 * shared_ref_id. It fetches those in chunks through the owner's recording manager and passes each
 * one to SeasonContentAssigner as it arrives. The whole fetched list then goes to ListAppender,
 * and the returned Completable signals when this is done.
 */
package app.ondemand;

import app.playback.resume.CollectionUtils;

import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.functions.Func0;

public final class SharedRecordingsTask implements Func0 {
    public final RecordingSeasons owner;
    public final List recordings;

    @Override
    public final Object call() {
        RecordingSeasons owner = this.owner;
        List recordings = this.recordings;
        Objects.requireNonNull(owner);

        // The list is copied before iteration, so later changes to the caller's list do not affect
        // this pass.
        List<Recording> recordingsCopy = new ArrayList<>(recordings);
        List<Recording> filtered = new ArrayList<>();
        for (Recording each : recordingsCopy) {
            if (CollectionUtils.isNotBlank(each.shared_ref_id)) {
                filtered.add(each);
            }
        }

        // toList emits one list even when the fetch emits nothing, so ListAppender also runs for
        // an empty result.
        return owner.recordingManager
                       .fetchRecordingsInChunks(filtered)
                         .doOnNext(new SeasonContentAssigner(owner))
                           .toList()
                             .map(new ListAppender(owner))
                               .toCompletable();
    }

    public SharedRecordingsTask(RecordingSeasons owner, List recordings) {
        this.owner = owner;
        this.recordings = recordings;
    }
}
