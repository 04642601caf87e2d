/*
 * One record of stats per playback, filled while it plays and read when it ends. All fields are
 * public and written from outside.
 */
package app.playback.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics of one playback, reported when it ends: the variants played and how often, the
 * peak bitrate, buffering, start-up and played time, and the error code if it failed. Bitrates are
 * in bits per second, times in milliseconds.
 */
public class PlaybackStats {
    public String qualityUrl;
    public long bandwidth;
    /**
     * Play counts per variant; variantBitrates uses the same keys.
     */
    public final Map<String, Integer> variantCounts = new HashMap<>();
    public final Map<String, Long> variantBitrates = new HashMap<>();
    /**
     * Incremented from outside each time the stats are updated.
     */
    public int updateCount;
    public String playlistId;
    /**
     * Kept with peakBitrateVariant so the peak can be traced back to the variant that reached it.
     */
    public long peakBitrate;
    public String peakBitrateVariant;
    /**
     * One entry per finished buffering period, in milliseconds.
     */
    public final List<Long> bufferingDurations = new ArrayList<>();
    /**
     * When the buffering in progress began, or 0 when not buffering.
     */
    public long bufferingStartMs;
    /**
     * Set from outside when Dolby audio is offered.
     */
    public boolean dolbyAvailable;
    public long startupTimeMs;
    public long playedTimeMs;
    /**
     * -1 until the playback fails.
     */
    public long errorCode = -1L;

    /**
     * Only the quality URL is set here; every other field starts at zero, empty or false, except
     * errorCode, which starts at -1.
     */
    public PlaybackStats(String qualityUrl) {
        this.qualityUrl = qualityUrl;
    }
}
