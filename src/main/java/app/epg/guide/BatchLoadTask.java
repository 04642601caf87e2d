/*
 * Wraps one deferred call to loader.load for the queued request.
 */
package app.epg.guide;

/**
 * Loads one batch request, unless loading was paused or a later round has started since it was
 * queued.
 */
public class BatchLoadTask implements Runnable {
    public final EpgBatchDataLoader loader;
    public final BatchRequest request;
    public final int round;

    public BatchLoadTask(EpgBatchDataLoader loader, BatchRequest request) {
        this.loader = loader;
        this.request = request;
        // Taken at construction, so run() compares the round the task was queued in with the round
        // at run time.
        this.round = loader.round;
    }

    @Override
    public void run() {
        if (!loader.paused && round == loader.round) {
            loader.load(request);
        }
    }
}
