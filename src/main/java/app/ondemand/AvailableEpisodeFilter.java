package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import common.time.TimeUtils;

/**
 * Passes only episodes whose start time is after now.
 */
public final class AvailableEpisodeFilter implements j0.j0.f {
    public static final AvailableEpisodeFilter INSTANCE = new AvailableEpisodeFilter();

    @Override
    public final Object call(Object o) {
        ContentData episode = (ContentData) o;
        String tag = SeriesContent.TAG;
        // An episode starting exactly now is excluded.
        return episode.getStartTime() > TimeUtils.now();
    }
}
