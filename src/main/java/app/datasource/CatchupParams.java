/*
 * Immutable request passed to CatchupDataSource.load; all fields are set once by the constructor.
 */
package app.datasource;

import java.util.List;

/**
 * Request of the catch-up source: the channels (all when empty) and the time window, start time
 * and length in seconds.
 */
public class CatchupParams {
    /**
     * The list reference is final, but the list itself is whatever the caller passed.
     */
    public final List<String> channelIds;
    public final long startTime;
    public final long timeslice;

    public CatchupParams(List<String> channelIds, long startTime, long timeslice) {
        this.channelIds = channelIds;
        this.startTime = startTime;
        this.timeslice = timeslice;
    }
}
