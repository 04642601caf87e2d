/*
 * Resumes a recorded item at its saved resume time, or closes playback. Given recording data that
 * carries both a recording and program data, it builds a disabled, non-stopped
 * ContentPlaybackState from the stored content, clamps the parsed resume time to the content's
 * length and starts a seeking playback. If any of those pieces is missing, it logs at debug level
 * and closes the session.
 */
package app.playback.resume;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.epg.helpers.AuthModeHelper;
import app.remotelog.EventTracker;
import app.playback.internal.ContentPlaybackState;
import app.media.session.PlaybackSession;

import rx.functions.Action1;

/**
 * Action performed upon obtaining recording data for the content to resume.
 */
final class ResumeRecordingAction implements Action1<ContentData> {

    private final ResumeController controller;
    private final ContentData contentData;

    ResumeRecordingAction(ResumeController controller, ContentData contentData) {
        this.controller = controller;
        this.contentData = contentData;
    }

    @Override
    public final void call(final ContentData recordingData) {
        if (recordingData != null && recordingData.recording != null && recordingData.programData != null) {
            final ContentPlaybackState playbackState = new ContentPlaybackState(contentData);

            playbackState.isEnabled = false;
            playbackState.isStopped = false;

            // The saved time is clamped to the range from 0 to duration, and a time equal to the
            // duration restarts from 0. For example, with duration 3600, a resume time of 4000
            // clamps to 3600 and starts at 0, while 1200 starts at 1200.
            long time, duration = playbackState.getContentTime(contentData);
            time = AuthModeHelper.parseTime(recordingData.resumeTime);
            time = Math.min(time, duration);
            time = Math.max(time, 0);
            playbackState.startPosition = (time == duration) ? 0 : time;
            playbackState.isSeeking = true;

            new PlaybackSession(controller.navigator, controller.host).play(playbackState);
        } else {
            EventTracker.getInstance().log(ResumeController.LOG_TAG, EventConstants.LogLevel.DEBUG,
                    "Media resume: could not get recording" +
                            "for content {}, error: {}",
                    contentData.id, "No recording found");
            new PlaybackSession(controller.navigator, controller.host).close(false);
        }
    }
}
