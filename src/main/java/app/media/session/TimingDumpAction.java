/*
 * Writes the collected timing splits to the log when run; a null logger makes the action a no-op.
 */
package app.media.session;

import android.util.TimingLogger;

public final class TimingDumpAction implements rx.functions.Action0 {
    public final TimingLogger timingLogger;

    public TimingDumpAction(TimingLogger timingLogger) {
        this.timingLogger = timingLogger;
    }

    @Override
    public final void call() {
        if (timingLogger != null) {
            timingLogger.dumpToLog();
        }
    }
}
