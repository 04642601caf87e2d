/*
 * Keeps, per region, the grid of guide requests that the loaders work through, in one process-wide
 * BatchManager. initBatches rebuilds the grid from the EpgManager's regions and channels at the
 * current grid start. needsRecalculation tells callers when that rebuild is due, and
 * getBatchRequests hands out a region's request list.
 */
package app.epg.guide;

import com.symerex.client.connect.core.AppManager;

import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Splits the guide into batches: per region, a grid of requests with one row per time slot of
 * batchDuration seconds and one column per group of channelsPerBatch channels. The grid starts one
 * slot before the slot of the current time.
 */
public class BatchManager {
    public static final String TAG = "BatchManager";
    private static final BatchManager INSTANCE = new BatchManager();

    /**
     * Copy-on-write, so threads iterating the batches while initBatches replaces them get a stable
     * snapshot instead of an exception.
     */
    public final List<Batch> batches = new CopyOnWriteArrayList<>();
    /** Seconds per time slot (4 hours). */
    public final long batchDuration = 14400L;
    /**
     * For example, a region of 45 channels splits into 3 groups of 20, 20 and 5.
     */
    public final int channelsPerBatch = 20;
    /** One slot back and two days ahead. */
    public final int timeSlotCount = 13;
    /** Loaded requests are fresh for 30 minutes. */
    public final long ttl = 1800L;
    /** The slot of the current time is fetched again after 15 minutes, even when fresh. */
    public final long nowSlotTtl = 900L;

    public static BatchManager getInstance() {
        return INSTANCE;
    }

    /**
     * Rounds now down to the start of its slot, then steps back one slot. For now = 100000, 100000
     * % 14400 = 13600, so the slot starts at 86400 and the grid starts at 72000.
     */
    public long gridStart(long now) {
        return now - now % batchDuration - batchDuration;
    }

    /**
     * Returns the region's live request list, not a copy; an unknown region gets an immutable
     * empty list.
     */
    public List<BatchRequest> getBatchRequests(String regionId) {
        for (Batch batch : batches) {
            if (batch.regionId.equals(regionId)) {
                return batch.requests;
            }
        }
        return Collections.emptyList();
    }

    /** The request covers the current time and was loaded more than nowSlotTtl ago. */
    public boolean needsReload(BatchRequest request) {
        // Example: a request starting at 86400 and lasting 14400 is current at now = 100000. If it
        // was loaded at 99000 it is 1000 s old, which is over 900, so it reloads. A request never
        // loaded keeps lastLoadTime 0 and always reloads while current.
        long now = TimeUtils.now();
        return request.startTime <= now && now < request.startTime + request.duration
                && now - request.lastLoadTime > nowSlotTtl;
    }

    /**
     * The batches must be built again when a region has none, when the grid start has moved with
     * the time, or when a region's channels differ from the guide's.
     */
    public boolean needsRecalculation(List<String> regionIds) {
        EpgManager epgManager = AppManager.instance.getEpgManager();
        long start = gridStart(TimeUtils.now());
        // The ids are copied before the loop, so changes to the caller's list during the check
        // cannot disturb it.
        for (String regionId : new ArrayList<>(regionIds)) {
            Batch found = null;
            // There is no break, so when several batches share a region the last one is compared.
            for (Batch batch : batches) {
                if (batch.regionId.equals(regionId)) {
                    found = batch;
                }
            }
            // List.equals is order-sensitive, so a reordered lineup counts as changed, just like
            // an added or removed channel. The first region that fails ends the check with true.
            if (found == null || found.startTime != start || !found.channelIds.equals(channelIds(epgManager, regionId))) {
                return true;
            }
        }
        return false;
    }

    /** Builds the batches of the guide's regions from its current channels. */
    public void initBatches() {
        EpgManager epgManager = AppManager.instance.getEpgManager();
        long start = gridStart(TimeUtils.now());
        // The new grid is built in a local list first, so all Batch constructors run before the
        // shared list is touched.
        List<Batch> built = new ArrayList<>();
        for (String regionId : new ArrayList<>(epgManager.regionIds)) {
            built.add(new Batch(regionId, channelIds(epgManager, regionId), start));
        }
        batches.clear();
        batches.addAll(built);
    }

    private static List<String> channelIds(EpgManager epgManager, String regionId) {
        List<String> ids = new ArrayList<>();
        // Reads channelList while holding epgManager.lock. Ids keep the list's order, and only
        // channels whose region equals regionId are included.
        synchronized (epgManager.lock) {
            for (Channel channel : epgManager.channelList) {
                if (regionId.equals(channel.region)) {
                    ids.add(channel.id);
                }
            }
        }
        return ids;
    }

    /**
     * The request grid of one region. Request index = time slot * channelGroupCount + group.
     */
    public class Batch {
        public final String regionId;
        public final List<String> channelIds;
        public final long startTime;
        public final int timeSlotCount;
        public final int channelGroupCount;
        public final List<BatchRequest> requests = new ArrayList<>();
        /** Request indexes hit by the latest viewport, sorted. */
        public List<Integer> prioritizedBatches = new ArrayList<>();

        public Batch(String regionId, List<String> channelIds, long startTime) {
            this.regionId = regionId;
            this.channelIds = channelIds;
            this.startTime = startTime;
            this.timeSlotCount = BatchManager.this.timeSlotCount;
            // Ceiling division: 45 channels give (45 + 19) / 20 = 3 groups. 0 channels give 0
            // groups and so no requests, which also keeps BatchRequest from reading the first id
            // of an empty list.
            this.channelGroupCount = (channelIds.size() + channelsPerBatch - 1) / channelsPerBatch;
            long now = TimeUtils.now();
            for (int slot = 0; slot < timeSlotCount; slot++) {
                long slotStart = startTime + slot * batchDuration;
                for (int group = 0; group < channelGroupCount; group++) {
                    List<String> ids = channelIds.subList(group * channelsPerBatch,
                            Math.min((group + 1) * channelsPerBatch, channelIds.size()));
                    // Slots already over at build time are marked deferred. With now = 100000 and
                    // a grid start of 72000, slot 0 ends at 86400 and is deferred, while slot 1
                    // ends at 100800 and is not.
                    requests.add(new BatchRequest(regionId, ids, slotStart, batchDuration, ttl,
                            slotStart + batchDuration <= now));
                }
            }
        }

        /** The request indexes of one time slot, in group order. */
        public List<Integer> getRow(int slot) {
            List<Integer> row = new ArrayList<>(channelGroupCount);
            for (int group = 0; group < channelGroupCount; group++) {
                // With 3 groups, getRow(2) gives [6, 7, 8].
                row.add(slot * channelGroupCount + group);
            }
            return row;
        }

        /** The row with the given columns (groups) first, in their order, then the others. */
        public List<Integer> pickColumns(List<Integer> row, List<Integer> columns) {
            List<Integer> picked = new ArrayList<>(row.size());
            for (Integer column : columns) {
                // Columns are group positions within the row, so row [6, 7, 8] with columns [2, 0]
                // gives [8, 6, 7].
                picked.add(row.get(column));
            }
            for (int column = 0; column < row.size(); column++) {
                if (!columns.contains(column)) {
                    picked.add(row.get(column));
                }
            }
            return picked;
        }
    }
}
