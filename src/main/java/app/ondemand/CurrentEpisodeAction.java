/*
 * Rx Action0 that writes the loader's current episode id to the event log under the resume tag at
 * debug level, or "null" when there is no current episode.
 */
package app.ondemand;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action0;

/**
 * Logs the episode to resume once its load has ended.
 */
public final class CurrentEpisodeAction implements Action0 {
    public final ResumeEpisodeLoader target;

    public CurrentEpisodeAction(ResumeEpisodeLoader target) {
        this.target = target;
    }

    @Override
    public final void call() {
        // The field is read when the action runs, so the log shows whatever CurrentEpisodeSetter
        // has stored by then.
        EventTracker.getInstance().log(ResumeEpisodeLoader.RESUME_TAG, EventConstants.LogLevel.DEBUG,
                "Episode to resume: " + (target.currentEpisode != null ? target.currentEpisode.id : null));
    }
}
