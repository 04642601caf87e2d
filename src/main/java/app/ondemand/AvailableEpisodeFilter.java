/*
 * Singleton Rx filter that keeps only episodes whose start time is later than the current time.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.util.TimeUtils;

import rx.functions.Func1;

public final class AvailableEpisodeFilter implements Func1 {
    public static final AvailableEpisodeFilter INSTANCE = new AvailableEpisodeFilter();

    @Override
    public final Object call(Object o) {
        ContentData episode = (ContentData) o;
        String tag = SeriesContent.TAG;
        // The comparison is strict: an episode starting exactly now is dropped.
        return episode.getStartTime() > TimeUtils.now();
    }
}
