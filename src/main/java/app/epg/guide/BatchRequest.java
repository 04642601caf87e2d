/*
 * Holds the fixed identity of one grid cell plus the mutable load state that loaders update:
 * inProgress, loaded, lastLoadTime and index.
 */
package app.epg.guide;

import java.util.List;

/**
 * One request of the guide grid: the programs of a group of a region's channels over one time
 * slot. Times are in seconds.
 */
public class BatchRequest {
    public final String batchId;
    public final String regionId;
    public final List<String> channelIds;
    public final long startTime;
    public final long duration;
    /** Position in the region's request list, set when the list is put in priority order. */
    public Integer index;
    /**
     * Volatile, so a flag written on one thread is seen by other threads that read it.
     */
    public volatile boolean inProgress;
    /** Set once the loaded programs have been merged into the guide. */
    public volatile boolean loaded;
    public long lastLoadTime;
    public final long ttl;
    /** A slot that ended before the grid was built: it only holds past programs. */
    public final boolean deferred;

    public BatchRequest(String regionId, List<String> channelIds, long startTime, long duration, long ttl, boolean deferred) {
        // Joins the region, slot start and first channel, for example "r1/72000/c5". It needs a
        // non-empty channel list, since get(0) throws otherwise.
        this.batchId = regionId + "/" + startTime + "/" + channelIds.get(0);
        this.regionId = regionId;
        this.channelIds = channelIds;
        this.startTime = startTime;
        this.duration = duration;
        this.ttl = ttl;
        this.deferred = deferred;
    }

    @Override
    public String toString() {
        // Shows index as "null" until it has been set.
        return "BatchRequest{" + batchId + ", index " + index + ", loaded " + loaded + "}";
    }
}
