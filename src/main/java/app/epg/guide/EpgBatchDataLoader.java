/*
 * Fetches guide programs for batch requests and hands them to a callback grouped per channel. load
 * runs on the single EXECUTOR thread: it pulls every page from the guide API, stores the result
 * under the batch id and, when fetching or storing throws, falls back to the programs stored for
 * that batch. round and running are shared with the calling thread, which bumps round to start or
 * stop a round and polls running while waiting for the current load to end.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the programs of batch requests, one at a time on EXECUTOR, in the order they are queued.
 * A request is fetched from the guide API and stored in the database; when the fetch fails, the
 * stored copy is used. The programs go to the callback grouped by channel.
 */
public class EpgBatchDataLoader {
    public static final String TAG = "EpgBatchDataLoader";
    /** One thread, so the completion task queued last runs after every batch task. */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Page size sent as length; fetch keeps requesting pages until the reported total is reached.
     */
    static final int PAGE_LENGTH = 500;

    public final EpgDatabase database;
    public final GuideAPI guideApi;
    public final Callback callback;
    public volatile boolean paused;
    /** Tasks of an earlier round (before the last prepareLoading or stopLoading) are dropped. */
    volatile int round;
    /**
     * Number of loads in progress, raised and lowered around each load so stopLoading can wait on
     * it.
     */
    volatile int running;

    /**
     * Receives the programs of each loaded request.
     */
    public interface Callback {
        void mergeLoadedPrograms(List<List<Program>> programsList, BatchRequest batchRequest);
    }

    public EpgBatchDataLoader(EpgDatabase database, GuideAPI guideApi, Callback callback) {
        this.database = database;
        this.guideApi = guideApi;
        this.callback = callback;
    }

    /** Starts a new round: requests queued before are dropped when their turn comes. */
    public void prepareLoading() {
        round++;
    }

    /**
     * Drops the queued requests and waits at most waitMillis for the running one to end.
     */
    public void stopLoading(int waitMillis) {
        // Bumped first, then the caller polls running every millisecond until it reaches 0 or the
        // deadline passes; e.g. waitMillis 50 returns after about 50 ms at most.
        round++;
        long end = System.currentTimeMillis() + waitMillis;
        while (running > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting at once.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Loads one request on the calling (executor) thread. */
    void load(BatchRequest request) {
        // Needs the GreenDaoEpgDatabase type, since storePrograms and getPrograms are called on it
        // directly.
        GreenDaoEpgDatabase db = (GreenDaoEpgDatabase) database;
        running++;
        request.inProgress = true;
        try {
            List<ProgramData> programs;
            try {
                programs = fetch(request);
                // Stored only once every page has arrived; an exception while storing also leads
                // to the fallback below.
                db.storePrograms(request.batchId, programs);
            } catch (RuntimeException e) {
                EventTracker.getInstance().log(TAG, EventConstants.LogLevel.WARN, "batch {} not fetched, using the stored copy: {}", request.batchId, e);
                programs = db.getPrograms(request.batchId);
                // With no stored copy the request ends here: the callback is not called and
                // lastLoadTime keeps its old value.
                if (programs.isEmpty()) {
                    return;
                }
            }
            // Set for fetched and stored data alike.
            request.lastLoadTime = TimeUtils.now();
            callback.mergeLoadedPrograms(groupByChannel(request.channelIds, programs), request);
        } finally {
            // In finally so an exception or the early return never leaves the request marked in
            // progress or running raised.
            request.inProgress = false;
            running--;
        }
    }

    /** All pages of the programs of the request's channels in its time slot. */
    List<ProgramData> fetch(BatchRequest request) {
        Map<String, String> query = new HashMap<>();
        query.put("ref_types", "program");
        // All channel ids of the request go into one query, joined by commas.
        query.put("channel_id", CollectionUtils.join(request.channelIds, ","));
        query.put("regions", request.regionId);
        query.put("start_time", Long.toString(request.startTime));
        query.put("timeslice", Long.toString(request.duration));
        query.put("sort_by", "start_time");
        query.put("sort_direction", "asc");
        query.put("length", Integer.toString(PAGE_LENGTH));
        List<ProgramData> programs = new ArrayList<>();
        int offset = 0;
        while (true) {
            query.put("offset", Integer.toString(offset));
            // Blocks the executor thread until the first response arrives; an error surfaces as a
            // RuntimeException that load catches.
            SearchDetailsResponse page = guideApi.searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, query).toBlocking().first();
            for (SearchHitDetails hit : page.hits) {
                // Hits without a program are skipped but still count toward the offset.
                if (hit.result != null && hit.result.program != null) {
                    programs.add(hit.result.program);
                }
            }
            offset += page.hits.size();
            // Ends on an empty page or once the offset reaches the total; e.g. total 1,200 with
            // 500 per page uses offsets 0, 500 and 1,000.
            if (page.hits.isEmpty() || offset >= page.total) {
                return programs;
            }
        }
    }

    /** One list per channel of the request, in its order, each by start time. */
    static List<List<Program>> groupByChannel(List<String> channelIds, List<ProgramData> programs) {
        Map<String, List<Program>> byChannel = new LinkedHashMap<>();
        for (String channelId : channelIds) {
            // Every requested channel gets a list, empty if it has no programs, and LinkedHashMap
            // keeps the request's channel order.
            byChannel.put(channelId, new ArrayList<Program>());
        }
        for (ProgramData program : programs) {
            List<Program> list = byChannel.get(program.channel_id);
            // Programs for channels outside the request are dropped.
            if (list != null) {
                list.add(new Program(program));
            }
        }
        List<List<Program>> grouped = new ArrayList<>(byChannel.values());
        for (List<Program> list : grouped) {
            // Sorted per channel by start time so each list's first and last programs bound its
            // time range when merged.
            java.util.Collections.sort(list, (a, b) -> Long.compare(a.data.start_time, b.data.start_time));
        }
        return grouped;
    }
}
