/*
 * Singleton subscribe hook that logs a debug event under the resume tag when the resume-episode
 * lookup is subscribed to.
 */
package app.ondemand;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action0;

public final class ResumeLogAction implements Action0 {
    public static final ResumeLogAction INSTANCE = new ResumeLogAction();

    @Override
    public final void call() {
        String tag = ResumeEpisodeLoader.RESUME_TAG;
        EventTracker eventTracker = EventTracker.getInstance();
        String tag1 = ResumeEpisodeLoader.RESUME_TAG;
        eventTracker.log(tag1, EventConstants.LogLevel.DEBUG, "Loading Episode to resume.");
    }
}
