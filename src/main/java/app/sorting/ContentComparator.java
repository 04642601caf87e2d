/*
 * Sorts episode lists by season, then episode number, then start time. Season and episode are
 * compared with NameOrder, so "2" comes before "10" and text labels come after numbers.
 */
package app.sorting;

import com.symerex.client.connect.core.datasources.ContentData;

import app.ContentDataSourceFactory;

import java.util.Comparator;

/**
 * Orders episodes by season, then episode number, then start time, earliest first.
 */
public class ContentComparator implements Comparator<ContentData> {
    @Override
    public int compare(ContentData first, ContentData second) {
        // Empty labels are turned into null, so NameOrder puts them with the missing ones, after
        // every real season or episode.
        int order = NameOrder.compare(emptyToNull(ContentDataSourceFactory.getSeasonNumber(first)),
                emptyToNull(ContentDataSourceFactory.getSeasonNumber(second)));
        if (order == 0) {
            order = NameOrder.compare(emptyToNull(ContentDataSourceFactory.getEpisodeNumber(first)),
                    emptyToNull(ContentDataSourceFactory.getEpisodeNumber(second)));
        }
        if (order == 0) {
            order = Long.compare(first.getStartTime(), second.getStartTime());
        }
        return order;
    }

    private static String emptyToNull(String text) {
        return text == null || text.isEmpty() ? null : text;
    }
}
