/*
 * Handles an error while fetching recording data: logs the content id at error level with a fixed
 * message and closes playback through a new PlaybackSession. ResumeRecordingAction closes the
 * session the same way when the data it gets is incomplete.
 */
package app.playback.resume;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.media.session.PlaybackSession;

import rx.functions.Action1;

/**
 * Action performed when any error appears during the process of obtaining recording data.
 */
final class ResumeRecordingErrorAction implements Action1<Throwable> {

    private final ResumeController controller;
    /**
     * Used only for its id in the log message.
     */
    private final ContentData contentData;

    ResumeRecordingErrorAction(ResumeController controller, ContentData contentData) {
        this.controller = controller;
        this.contentData = contentData;
    }

    @Override
    public final void call(Throwable throwable) {
        EventTracker.getInstance().log(ResumeController.LOG_TAG, EventConstants.LogLevel.ERROR,
                "Media resume: Error when fetch recording data " +
                        "for content {}, error: {}",
                contentData.id, "Error to fetch recording data");
        new PlaybackSession(controller.navigator, controller.host).close(false);
    }
}
