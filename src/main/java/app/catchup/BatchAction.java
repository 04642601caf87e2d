/*
 * Wraps the batch's compare method as an RxJava Func2, so rows can be ordered by it wherever an Rx
 * operator expects a sort function.
 */
package app.catchup;

import app.epg.guide.ProgramBatch;

import rx.functions.Func2;

/**
 * The sort function of the loaded rows: the batch's channel-number order.
 */
public final class BatchAction implements Func2<Object, Object, Integer> {
    public final ProgramBatch batch;

    public BatchAction(ProgramBatch batch) {
        this.batch = batch;
    }

    @Override
    public Integer call(Object first, Object second) {
        // Both arguments must be ChannelRow, or the cast throws ClassCastException.
        return batch.compare((ChannelRow) first, (ChannelRow) second);
    }
}
