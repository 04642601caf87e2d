/*
 * Holds two mutable lists of millisecond durations: one for whole start-to-stop spans and one for
 * their load parts.
 */
package app.timing;

import java.util.ArrayList;
import java.util.List;

/**
 * The durations a {@link TimingSession} measured, in milliseconds: from start to stop, and the
 * load part of it.
 */
public class TimingRecord {
    public final List<Long> startDurations = new ArrayList<>();
    public final List<Long> loadDurations = new ArrayList<>();
}
