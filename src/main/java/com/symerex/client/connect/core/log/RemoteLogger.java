/*
 * Buffers JSON log lines in two stages. log drops lines into the unbounded logQueue and starts the
 * upload thread if none is running; the upload thread moves them into the private cache with
 * cacheMessages, and uploadMessages posts the whole cache in one request. uploadLock keeps uploads
 * to one at a time, the cache's own monitor guards its list, and threadLock guards starting the
 * thread. flush does both stages on the caller's thread.
 */
package com.symerex.client.connect.core.log;

import android.os.SystemClock;

import com.symerex.client.connect.core.AppManager;

import app.remotelog.LogUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The remote log: log lines (JSON objects) are queued here by {@link RemoteLoggerAppender}, taken
 * into a cache by the upload thread ({@link LogUploader}) and posted to the backend's log endpoint
 * when the upload interval has passed or enough lines are pending. Lines stay cached until an
 * upload of them succeeds, so a failed upload is tried again on the thread's next round. Times are
 * seconds since boot.
 */
public final class RemoteLogger {
    private static final MediaType JSON = MediaType.get("application/json");

    /**
     * Lines logged and not yet taken by the upload thread.
     */
    public static final BlockingQueue<JSONObject> logQueue = new LinkedBlockingQueue<>();

    /**
     * The thread running {@link LogUploader}; started again by {@link #log} after it stopped idle.
     */
    public static volatile Thread uploadThread;

    public static volatile long lastLogTime;
    /**
     * When the last upload succeeded.
     */
    public static volatile long lastUploadTime;
    /**
     * Lines cached since the last successful upload.
     */
    public static volatile int pendingCount;

    /**
     * Seconds between uploads.
     */
    public static volatile long uploadInterval = 60;
    /**
     * Number of pending lines that starts an upload before the interval has passed.
     */
    public static volatile int uploadThreshold = 100;
    /**
     * Seconds without new lines after which the upload thread stops; 0 keeps it running.
     */
    public static volatile long idleTimeout = 300;

    private static final List<JSONObject> cache = new ArrayList<>();
    /**
     * One upload at a time; logging and caching never wait for an upload.
     */
    private static final Object uploadLock = new Object();
    private static final Object threadLock = new Object();

    private RemoteLogger() {
    }

    /**
     * Queues a line for upload and makes sure the upload thread runs.
     */
    public static void log(JSONObject line) {
        // offer on an unbounded LinkedBlockingQueue never blocks.
        logQueue.offer(line);
        synchronized (threadLock) {
            // Under threadLock, two concurrent calls start at most one thread; a thread that has
            // ended is replaced by a new one.
            if (uploadThread == null || !uploadThread.isAlive()) {
                uploadThread = new Thread(LogUploader.INSTANCE);
                uploadThread.start();
            }
        }
    }

    /**
     * Keeps the lines until they are uploaded.
     */
    public static void cacheMessages(List<JSONObject> messages) {
        synchronized (cache) {
            cache.addAll(messages);
        }
    }

    /**
     * Posts the cached lines; on success they leave the cache (the pending count is then what was
     * cached meanwhile), on failure they stay for the next try.
     *
     * @return whether the cache is empty afterwards
     */
    public static boolean uploadMessages() {
        // The cache lock is held only to copy and to trim, never during the network call, so lines
        // keep being cached while a post is in flight.
        synchronized (uploadLock) {
            List<JSONObject> batch;
            synchronized (cache) {
                if (cache.isEmpty()) {
                    return true;
                }
                batch = new ArrayList<>(cache);
            }
            try {
                RequestBody body = RequestBody.create(new JSONArray(batch).toString(), JSON);
                // execute is synchronous, so the calling thread waits for the response; on Android
                // this cannot be the main thread.
                Response<Void> response = AppManager.instance.getRestManager().getCoreServices()
                        .uploadLogs(body).execute();
                if (!response.isSuccessful()) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            synchronized (cache) {
                // Removing the first batch.size() entries is correct because the cache only grows
                // at its end and only this locked section shrinks it; for example, a batch of 3
                // with 2 lines cached meanwhile leaves those 2 lines and a pendingCount of 2.
                cache.subList(0, batch.size()).clear();
                pendingCount = cache.size();
            }
            // elapsedRealtime is milliseconds since boot, divided down to whole seconds.
            lastUploadTime = SystemClock.elapsedRealtime() / 1000L;
            return true;
        }
    }

    /**
     * Uploads every line logged so far, queued or cached, now.
     *
     * @throws IllegalStateException when the upload fails (the lines stay cached)
     */
    public static void flush() {
        List<JSONObject> queued = new ArrayList<>();
        // drainTo takes the lines queued at this moment, so the upload thread does not also take
        // them.
        logQueue.drainTo(queued);
        if (!queued.isEmpty()) {
            pendingCount += queued.size();
            cacheMessages(queued);
        }
        if (!uploadMessages()) {
            throw new IllegalStateException("Log upload failed; the lines stay cached");
        }
    }
}
