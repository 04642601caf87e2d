/*
 * Rx Action1 that writes each value it receives into the loader's lastWatched field.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Action1;

/**
 * Stores the loaded episode as the loader's last watched episode.
 */
public final class LastWatchedSetter implements Action1 {
    public final ResumeEpisodeLoader target;

    public LastWatchedSetter(ResumeEpisodeLoader target) {
        this.target = target;
    }

    @Override
    public final void call(Object value) {
        // A value that is not ContentData throws ClassCastException; a null clears the field.
        this.target.lastWatched = (ContentData) value;
    }
}
