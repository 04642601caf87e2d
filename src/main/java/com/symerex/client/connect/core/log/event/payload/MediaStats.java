/*
 * Accumulates one playback's statistics as a CachedJsonObject. updateCount counts trick-play
 * actions, update copies the player's figures, setEndReason records how playback ended, and
 * resetMediaStatsInfo restores the defaults between playbacks. Values carry over until that reset
 * runs, so an instance that events read keeps the last playback's figures until then. Equality and
 * hash cover every field.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;

import app.playback.stats.PlaybackStats;
import app.remotelog.CachedJsonObject;
import com.symerex.client.util.ServerClock;

/**
 * Statistics of the current playback as the analytics events send them: start and end, how it
 * ended, trick-play counts and the variants played. Positions and timestamps are in seconds.
 */
public class MediaStats extends CachedJsonObject {
    /**
     * Starting value of the three counters; the reset restores it too.
     */
    public static final int DEFAULT_INT = 0;

    /**
     * Why playback ended.
     */
    public enum EndReason {
        USER,
        SYSTEM_INTERRUPT,
        END_OF_MEDIA,
        ERROR,
        PLAYBACK_NOT_ENDED
    }

    @SerializedName("video_end_reason")
    public String VideoEndReason;

    @SerializedName("video_end_reason_detail")
    public String VideoEndReasonDetail;

    @SerializedName("video_start_position")
    public String VideoStartPosition;

    @SerializedName("video_last_position")
    public String VideoLastPosition;

    @SerializedName("media_started_timestamp")
    public long MediaStartedTimestamp;

    @SerializedName("media_last_timestamp")
    public long MediaLastTimestamp;

    @SerializedName("fast_forward_count")
    public int FastForwardCount = DEFAULT_INT;

    @SerializedName("rewind_count")
    public int RewindCount = DEFAULT_INT;

    @SerializedName("pause_count")
    public int PauseCount = DEFAULT_INT;

    @SerializedName("startup_time_ms")
    public long StartupTimeMs;

    @SerializedName("played_time_ms")
    public long PlayedTimeMs;

    @SerializedName("peak_bitrate")
    public long PeakBitrate;

    @SerializedName("peak_bitrate_variant")
    public String PeakBitrateVariant;

    @SerializedName("bandwidth")
    public long Bandwidth;

    @SerializedName("variant_counts")
    public Map<String, Integer> VariantCounts;

    /**
     * Starts at -1, not 0, unlike the other numbers.
     */
    @SerializedName("error_code")
    public long ErrorCode = -1L;

    /**
     * The server time now, in seconds.
     */
    public long getCurrentServerTimeSeconds() {
        // Integer division drops the remainder: a clock at 1,700 ms gives 1 second.
        return ServerClock.getInstance().getTime() / 1000L;
    }

    /**
     * Counts one trick-play action: "pause", "forward" or "rewind"; other actions are not counted.
     */
    public void updateCount(String action) {
        // Actions are compared exactly and case-sensitively; "Pause" or null counts nothing.
        if ("pause".equals(action)) {
            PauseCount++;
        } else if ("forward".equals(action)) {
            FastForwardCount++;
        } else if ("rewind".equals(action)) {
            RewindCount++;
        }
    }

    public void setEndReason(EndReason reason, String detail) {
        // The reason is stored by its name, e.g. END_OF_MEDIA becomes "END_OF_MEDIA"; a null
        // reason throws NullPointerException.
        VideoEndReason = reason.toString();
        VideoEndReasonDetail = detail;
    }

    /**
     * Clears what belongs to one playback, before the next starts.
     */
    public void resetMediaStatsInfo() {
        VideoEndReason = null;
        VideoEndReasonDetail = null;
        VideoStartPosition = null;
        VideoLastPosition = null;
        MediaStartedTimestamp = 0L;
        MediaLastTimestamp = 0L;
        FastForwardCount = DEFAULT_INT;
        RewindCount = DEFAULT_INT;
        PauseCount = DEFAULT_INT;
        StartupTimeMs = 0L;
        PlayedTimeMs = 0L;
        PeakBitrate = 0L;
        PeakBitrateVariant = null;
        Bandwidth = 0L;
        VariantCounts = null;
        // Back to -1 like the field's initializer, not to 0.
        ErrorCode = -1L;
    }

    /**
     * Takes the statistics of the player; nothing changes without them.
     */
    public void update(PlaybackStats stats) {
        // A null stats leaves every field as it was.
        if (stats == null) {
            return;
        }
        // Only the player's figures are taken; positions, timestamps, counters and end reason keep
        // their values.
        StartupTimeMs = stats.startupTimeMs;
        PlayedTimeMs = stats.playedTimeMs;
        PeakBitrate = stats.peakBitrate;
        PeakBitrateVariant = stats.peakBitrateVariant;
        Bandwidth = stats.bandwidth;
        VariantCounts = stats.variantCounts;
        ErrorCode = stats.errorCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaStats that = (MediaStats) o;
        // Primitives are compared with == and objects with Objects.equals, so null strings and
        // null maps match each other.
        return MediaStartedTimestamp == that.MediaStartedTimestamp && MediaLastTimestamp == that.MediaLastTimestamp
                && FastForwardCount == that.FastForwardCount && RewindCount == that.RewindCount
                && PauseCount == that.PauseCount && StartupTimeMs == that.StartupTimeMs
                && PlayedTimeMs == that.PlayedTimeMs && PeakBitrate == that.PeakBitrate
                && Bandwidth == that.Bandwidth && ErrorCode == that.ErrorCode
                && Objects.equals(VideoEndReason, that.VideoEndReason)
                && Objects.equals(VideoEndReasonDetail, that.VideoEndReasonDetail)
                && Objects.equals(VideoStartPosition, that.VideoStartPosition)
                && Objects.equals(VideoLastPosition, that.VideoLastPosition)
                && Objects.equals(PeakBitrateVariant, that.PeakBitrateVariant)
                && Objects.equals(VariantCounts, that.VariantCounts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(VideoEndReason, VideoEndReasonDetail, VideoStartPosition, VideoLastPosition,
                MediaStartedTimestamp, MediaLastTimestamp, FastForwardCount, RewindCount, PauseCount,
                StartupTimeMs, PlayedTimeMs, PeakBitrate, PeakBitrateVariant, Bandwidth, VariantCounts, ErrorCode);
    }
}
