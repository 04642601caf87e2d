/*
 * Maps a blocked flag plus stored positions to a ResumableContent telling how the content can be
 * resumed. Checks run in a fixed priority: blackout, then catch-up, then start-over for content
 * that is not a recording, then timeshift; anything else falls through to LIVE with false.
 */
package app.playback.policy;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.rest.data.ProgramData;

import app.remotelog.EventTracker;

public final class ResumableContentFunc implements rx.functions.Func1<Boolean, ResumableContent> {
    public final ContentData content;
    public final int offset;
    public final long targetTime;
    public final long liveTime;

    @Override
    public final ResumableContent call(Boolean isBlocked) {
        ContentData content = this.content;
        int offset = this.offset;
        long targetTime = this.targetTime;
        long liveTime = this.liveTime;

        // isBlocked is unboxed, so a null value throws NullPointerException; a blocked result wins
        // over every other check.
        if (isBlocked) {
            return new ResumableContent(ResumableContent.Type.BLACKOUT, false);
        }

        ProgramData programData = content.programData;

        if (programData != null && programData.is_catchup_enabled) {
            return new ResumableContent(ResumableContent.Type.CATCHUP, true);
        }

        // Recordings never get start-over, even when the program flag is set.
        boolean startOverAvailable = !content.isRecording() && programData != null
                && programData.is_startover_enabled;

        if (startOverAvailable) {
            boolean isStartOverActive = PlaybackUtils.isStartOverActive(content.programData,
                    MediaSessionManager.getInstance().session);
            return new ResumableContent(ResumableContent.Type.STARTOVER, isStartOverActive);
        }

        // Timeshift applies only when catch-up and start-over are both off and a positive
        // timeshift duration is set.
        boolean isTimeshiftable = programData != null && programData.is_timeshift_enabled
                && !programData.is_catchup_enabled && !programData.is_startover_enabled
                && programData.timeshift_duration > 0;

        if (isTimeshiftable && PlaybackUtils.isTimeshiftSupported()) {
            // A value of -1 in offset or targetTime marks no saved position and gives LIVE with
            // false.
            if (offset != -1 && targetTime != -1) {
                // Example: start 1000 and offset 500 give 1500, clamped to a liveTime of 1400;
                // with targetTime 1300 the result is LIVE true, with 1500 it is LIVE false.
                long seekTime = content.getStartTime() + offset;

                if (seekTime >= liveTime) {
                    // if target time is in the future from the current time, past the live point,
                    // set the position to the current time
                    EventTracker.getInstance().log(PlaybackUtils.logTag, EventConstants.LogLevel.DEBUG, "tried to seek past the live point, jumping to live");

                    seekTime = liveTime;
                }

                if (seekTime >= targetTime) {
                    return new ResumableContent(ResumableContent.Type.LIVE, true);
                } else {
                    return new ResumableContent(ResumableContent.Type.LIVE, false);
                }
            } else {
                return new ResumableContent(ResumableContent.Type.LIVE, false);
            }

        }

        return new ResumableContent(ResumableContent.Type.LIVE, false);
    }

    public ResumableContentFunc(ContentData content, int offset, long targetTime, long liveTime) {
        this.content = content;
        this.offset = offset;
        this.targetTime = targetTime;
        this.liveTime = liveTime;
    }
}
