/*
 * Deferred factory that rebuilds a RecordingSeasons holder's recording state and returns a
 * Completable for the load. It resets allRecordings and seasonsByKey, then reads the completed or
 * ongoing recordings for the account id. When there are any, SharedRecordingsLoader and
 * SharedRecordingsTask run as two deferred completables merged together, and once both finish
 * SortAndLogAction sorts the list and sets loaded. With no recordings the Completable completes at
 * once and loaded is not set here.
 */
package app.ondemand;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.Recording;

import app.text.TextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import rx.Completable;
import rx.functions.Func0;

public final class RecordingLoader implements Func0 {
    public final RecordingSeasons holder;

    @Override
    public final Object call() {
        RecordingSeasons holder = this.holder;
        Objects.requireNonNull(holder);
        // The collections are replaced before any work starts, so entries from an earlier load are
        // dropped and the merged tasks fill these new instances.
        holder.allRecordings = new ArrayList<>();
        holder.seasonsByKey = new HashMap<>();
        List<Recording> list = holder.recordingUtils.getCompletedOrOngoingRecordings(holder.accountId);
        Completable obs;
        if (CollectionUtils.isEmpty(list)) {
            obs = Completable.complete();
        } else {
            EventTracker eventTracker = EventTracker.getInstance();
            String tag = RecordingSeasons.TAG;
            String message = TextBuilder.start("Recordings found: ").append(list.size()).toString();
            eventTracker.log(tag, EventConstants.LogLevel.DEBUG, message);
            Completable[] iArr = new Completable[2];
            SharedRecordingsLoader loader = new SharedRecordingsLoader(holder, list);
            Completable empty = Completable.complete();
            iArr[0] = Completable.defer(loader);
            SharedRecordingsTask task = new SharedRecordingsTask(holder, list);
            iArr[1] = Completable.defer(task);
            // merge subscribes to both tasks at once and errors if either one fails; on error the
            // sort-and-log action does not run.
            obs = Completable.merge(iArr).doOnCompleted(new SortAndLogAction(holder));
        }
        return obs;
    }

    public RecordingLoader(RecordingSeasons holder) {
        this.holder = holder;
    }
}
