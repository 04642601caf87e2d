package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Stores the emitted content as the target's next episode and passes it on.
 */
public final class ContentAssigner implements j0.j0.f {
    public final ResumeEpisodeLoader target;

    @Override
    public final Object call(Object o) {
        // Assignment expression: the same content is returned downstream.
        return target.nextEpisode = (ContentData) o;
    }

    public ContentAssigner(ResumeEpisodeLoader target) {
        this.target = target;
    }
}
