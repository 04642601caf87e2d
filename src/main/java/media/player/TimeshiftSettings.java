/*
 * Holds the time-shift depth in seconds; the player turns it into milliseconds.
 */
package media.player;

/**
 * How far back a live stream may be paused or rewound.
 */
public class TimeshiftSettings {
    public final long durationSeconds;

    public TimeshiftSettings(long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}
