/*
 * Records a "stopped existing playback" split on the timing logger when run, so the stop step
 * appears in a later dump; a null logger is a no-op.
 */
package app.media.session;

import android.util.TimingLogger;

public final class TimingSplitAction implements rx.functions.Action0 {
    public final TimingLogger timingLogger;

    public TimingSplitAction(TimingLogger timingLogger) {
        this.timingLogger = timingLogger;
    }

    @Override
    public final void call() {
        if (timingLogger != null) {
            timingLogger.addSplit("stopped existing playback");
        }
    }
}
