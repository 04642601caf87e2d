/*
 * Rx Action1 that writes each value it receives into the loader's currentEpisode field, which
 * CurrentEpisodeAction later reads and logs.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Action1;

/**
 * Stores the loaded episode as the loader's current episode.
 */
public final class CurrentEpisodeSetter implements Action1 {
    public final ResumeEpisodeLoader target;

    public CurrentEpisodeSetter(ResumeEpisodeLoader target) {
        this.target = target;
    }

    @Override
    public final void call(Object value) {
        // A value that is not ContentData throws ClassCastException; a null clears the field.
        this.target.currentEpisode = (ContentData) value;
    }
}
