/*
 * Snapshots loader.round at construction. run() compares that snapshot with the loader's current
 * round, so a task queued for an older round logs nothing.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

/**
 * Queued after the batch tasks of a round; logs the end of the round when it was not dropped.
 * hadPriorityRequests tells whether the round had requests of current or later time slots.
 */
public class BatchLoadCompleteTask implements Runnable {
    public final EpgBatchDataLoader loader;
    public final boolean hadPriorityRequests;
    public final int round;

    public BatchLoadCompleteTask(EpgBatchDataLoader loader, boolean hadPriorityRequests) {
        this.loader = loader;
        this.hadPriorityRequests = hadPriorityRequests;
        // Must be read here, not in run(), because reading it there would compare the round with
        // itself and always log.
        this.round = loader.round;
    }

    @Override
    public void run() {
        // Unlike BatchLoadTask, a paused loader does not stop this log.
        if (round == loader.round) {
            EventTracker.getInstance().log(EpgBatchDataLoader.TAG, EventConstants.LogLevel.VERBOSE,
                    "*** Batch loading finished, requests of current or later slots among them: {}", hadPriorityRequests);
        }
    }
}
