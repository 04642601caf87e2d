/*
 * The copy of holder.allRecordings is taken each time call runs, not when the operation is built,
 * and every call returns a new raw List that later changes to the holder's list do not reach.
 */
package app.ondemand;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the recordings held by the season holder, as a copy taken when the work runs.
 */
public final class SeasonArrayOperation implements Callable<List> {
    public final RecordingSeasons holder;

    public SeasonArrayOperation(RecordingSeasons holder) {
        this.holder = holder;
    }

    @Override
    public List call() {
        return new ArrayList<>(holder.allRecordings);
    }
}
