/*
 * Handles a failure to get program data on resume. It logs the channel id, timestamp and error at
 * debug level through EventTracker, then closes playback through a new PlaybackSession built from
 * the controller's navigator and host.
 */
package app.playback.resume;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.media.session.PlaybackSession;

import rx.functions.Action1;

final class ResumeErrorLogAction implements Action1<Throwable> {

    private final ResumeController controller;
    private final String channelId;
    /**
     * Used only in the log message.
     */
    private final long timestamp;

    ResumeErrorLogAction(ResumeController controller, String channelId, long timestamp) {
        this.controller = controller;
        this.channelId = channelId;
        this.timestamp = timestamp;
    }

    @Override
    public final void call(Throwable throwable) {
        EventTracker.getInstance().log(ResumeController.LOG_TAG, EventConstants.LogLevel.DEBUG,
                "Media resume: could not get program data for channel id {} at time {}, error: {}",
                channelId, timestamp, throwable);

        new PlaybackSession(controller.navigator, controller.host).close(false);
    }
}
