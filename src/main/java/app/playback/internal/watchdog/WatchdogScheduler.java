/*
 * One-shot timer on the main thread for a fixed task: schedule restarts the countdown, cancel
 * stops it, and the task runs only if neither is called before the delay passes.
 */
package app.playback.internal.watchdog;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a watchdog task once a delay has passed without the task being cancelled.
 */
public class WatchdogScheduler {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable task;

    public WatchdogScheduler(Runnable task) {
        this.task = task;
    }

    /**
     * (Re)starts the countdown.
     */
    public void schedule(long delayMs) {
        // Removing first keeps at most one run pending, so rescheduling during a long buffer
        // pushes the deadline back instead of queuing a second run.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMs);
    }

    public void cancel() {
        handler.removeCallbacks(task);
    }
}
