package app.remotelog;

import android.os.Process;
import android.os.SystemClock;

import com.symerex.client.connect.core.log.RemoteLogger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Background task that collects queued log messages and periodically uploads them.
 */
public final class LogUploader implements Runnable {
    public static final LogUploader INSTANCE = new LogUploader();

    /**
     * Wakes up regularly to see if any messages have been logged that we haven't cached.
     * If there are new messages then they are added to a cache and uploaded when either its size or aging criteria is
     * met.
     */
    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        RemoteLogger.uploadThread.setName("uploadLogs");

        ArrayList<JSONObject> buffer = new ArrayList<>();
        while (true) {
            try {
                // Waits up to 10 seconds so the size, interval and idle checks below still run
                // when nothing is logged.
                JSONObject obj = RemoteLogger.logQueue.poll(10, TimeUnit.SECONDS);

                if (obj != null) {
                    // Add the object to the collection and drain the queue for all the other logs.
                    buffer.add(obj);
                    // Non-blocking drain so a burst of messages is cached as one batch instead of
                    // one per wakeup.
                    while ((obj = RemoteLogger.logQueue.poll()) != null) {
                        buffer.add(obj);
                    }
                }

                // Seconds since boot; the upload interval, idle timeout and the last log and
                // upload times are compared in this unit.
                long now = SystemClock.elapsedRealtime() / 1000L;

                // Cache whatever was taken from the queue and remember when it arrived.
                if (!buffer.isEmpty()) {
                    RemoteLogger.lastLogTime = now;
                    // Counts toward the upload threshold; this loop never resets it, so that is
                    // left to the upload or cache side.
                    RemoteLogger.pendingCount += buffer.size();
                    RemoteLogger.cacheMessages(buffer);
                    buffer.clear();
                }

                // Upload once the interval has elapsed or enough messages are pending.
                if (now - RemoteLogger.lastUploadTime >= RemoteLogger.uploadInterval
                        || RemoteLogger.pendingCount >= RemoteLogger.uploadThreshold) {
                    RemoteLogger.uploadMessages();
                }

                // Stop the thread after it has been idle for the configured time.
                if (now - RemoteLogger.lastLogTime >= RemoteLogger.idleTimeout
                        && RemoteLogger.idleTimeout > 0 && RemoteLogger.lastLogTime > 0) {
                    // Interrupting this thread makes the next poll throw, which sends the loop
                    // into the final flush below.
                    RemoteLogger.uploadThread.interrupt();
                }
            } catch (InterruptedException ie) {
                // This gives us a last chance to upload the messages before shutting down
                RemoteLogger.logQueue.drainTo(buffer);
                // Whatever was still queued is cached and uploaded once more before the loop
                // exits.
                RemoteLogger.cacheMessages(buffer);

                RemoteLogger.uploadMessages();
                break;
            }
        }
    }
}
