/*
 * Holds mutable per-content playback flags and computes, once at construction, the position
 * playback starts from.
 */
package app.playback.internal;

import android.util.TimingLogger;

import com.symerex.client.connect.core.datasources.ContentData;

import app.epg.helpers.AuthModeHelper;

/**
 * Mutable playback flags for one piece of content; it starts muted, enabled and not paused.
 */
public class ContentPlaybackState {

    public ContentData contentData;
    public boolean isEnabled = true;

    /**
     * -1 means no start position; the constructor always overwrites it.
     */
    public long startPosition = -1L;
    public TimingLogger timingLogger;
    public boolean isPaused = false;
    public boolean isPrepared;
    public boolean isMuted = true;
    public boolean isSeeking;
    public boolean isStopped = false;
    public boolean isBuffering;
    public boolean autoResume = true;
    public boolean isRetry;
    public boolean liveStartOver;
    public boolean startOverLinear;

    public ContentPlaybackState(ContentData contentData) {
        this.contentData = contentData;
        // A null contentData throws here, because getContentTime dereferences it; the value
        // returned only feeds the before-start test.
        long maxSafeTime = getContentTime(contentData);
        long startTime = AuthModeHelper.parseTime(this.contentData.resumeTime);
        // A linear resume time (live time) before the content's start gives position 0; otherwise
        // playback resumes at that time, for a recording or catch-up from its start.
        this.startPosition = contentData.isLinear() && AuthModeHelper.isBeforeStart(maxSafeTime, startTime) ?
                0 : startTime;
    }

    /**
     * Linear and catch-up content use startTime, recordings their parsed start, and anything else
     * 0.
     */
    public final long getContentTime(ContentData data) {
        // The types are tested in the order linear, recording, catch-up, so content matching
        // several takes the first. A recording's time is parsed from recordingStartTime with
        // parseDuration.
        return data.isLinear() ? data.getStartTime() :
                data.isRecording() ? AuthModeHelper.parseDuration(data.recordingStartTime) :
                        data.isCatchUp() ? data.getStartTime() : 0;
    }
}
