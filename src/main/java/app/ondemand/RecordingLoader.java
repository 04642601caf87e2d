package app.ondemand;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants$LogLevel;
import com.symerex.client.rest.data.Recording;

import common.text.TextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Resets the holder and builds the recording loading work for its account.
 */
public final class RecordingLoader implements j0.j0.e_2 {
    public final RecordingSeasons holder;

    @Override
    public final Object call() {
        RecordingSeasons holder = this.holder;
        Objects.requireNonNull(holder);
        // Fresh collections each call so a reload does not keep earlier entries.
        holder.allRecordings = new ArrayList<>();
        holder.seasonsByKey = new HashMap<>();
        List<Recording> list = holder.recordingStore.getCompletedOrOngoingRecordings(holder.accountId);
        j0.i obs;
        if (CollectionUtils.isEmpty(list)) {
            // No recordings completes immediately, skipping the sort and loaded flag.
            obs = j0.i.c();
        } else {
            EventTracker eventTracker = EventTracker.getInstance();
            String tag = RecordingSeasons.TAG;
            String message = TextBuilder.start("Recordings found: ").append(list.size()).toString();
            Object[] args = new Object[0];
            eventTracker.log(tag, EventConstants$LogLevel.DEBUG, message, args);
            j0.i[] iArr = new j0.i[2];
            SharedRecordingsLoader loader = new SharedRecordingsLoader(holder, list);
            j0.i empty = j0.i.b;
            // Both loaders are deferred, so they run only on subscription.
            iArr[0] = j0.i.f(new j0.q(loader));
            SharedRecordingsTask task = new SharedRecordingsTask(holder, list);
            iArr[1] = j0.i.f(new j0.q(task));
            // Sort and log run only after both loaders complete.
            obs = j0.i.s(iArr).l(new SortAndLogAction(holder));
        }
        return obs;
    }

    public RecordingLoader(RecordingSeasons holder) {
        this.holder = holder;
    }
}
