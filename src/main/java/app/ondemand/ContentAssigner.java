/*
 * Map step that stores each emitted ContentData as the target's nextEpisode.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

public final class ContentAssigner implements Func1 {
    public final ResumeEpisodeLoader target;

    @Override
    public final Object call(Object o) {
        // The assignment's value is returned, so the same item continues down the stream.
        return target.nextEpisode = (ContentData) o;
    }

    public ContentAssigner(ResumeEpisodeLoader target) {
        this.target = target;
    }
}
