/*
 * Time helpers for a session's playback; the live end is the clock's current value, whatever
 * session is passed.
 */
package app.media;

import app.media.session.PlaybackSession;
import app.util.TimeUtils;

/**
 * Times of a session's playback, in epoch seconds.
 */
public final class PlaybackTimes {
    private PlaybackTimes() {
    }

    /**
     * The live point of the session's live stream: now.
     */
    public static long getLiveEndTime(PlaybackSession session) {
        return TimeUtils.now();
    }
}
