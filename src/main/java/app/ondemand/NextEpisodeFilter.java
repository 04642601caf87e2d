/*
 * Shared, stateless Rx Func1 predicate that returns true for a non-null episode whose
 * isUnavailable() is false.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

/**
 * Keeps a next-episode candidate that exists and can be watched.
 */
public final class NextEpisodeFilter implements Func1 {
    public static final NextEpisodeFilter INSTANCE = new NextEpisodeFilter();

    @Override
    public final Object call(Object value) {
        ContentData episode = (ContentData) value;
        // The null check comes first, so a missing candidate is rejected instead of throwing.
        return episode != null && !episode.isUnavailable();
    }
}
