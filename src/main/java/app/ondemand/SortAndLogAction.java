/*
 * Completion action for the recording load: sorts the holder's allRecordings in place with
 * RecordingComparator, marks the holder loaded, and logs the holder's toString at debug level.
 */
package app.ondemand;

import app.remotelog.EventTracker;
import app.sorting.RecordingComparator;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Collections;

import rx.functions.Action0;

public final class SortAndLogAction implements Action0 {
    public final RecordingSeasons holder;

    @Override
    public final void call() {
        RecordingSeasons holder = this.holder;
        // loaded is set only after the sort finishes, so a holder marked loaded already has its
        // list ordered.
        Collections.sort(holder.allRecordings, new RecordingComparator());
        holder.loaded = true;
        EventTracker eventTracker = EventTracker.getInstance();
        String tag = RecordingSeasons.TAG;
        String message = holder.toString();
        eventTracker.log(tag, EventConstants.LogLevel.DEBUG, message);
    }

    public SortAndLogAction(RecordingSeasons holder) {
        this.holder = holder;
    }
}
