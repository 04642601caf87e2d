/*
 * Orders episode content by handing every comparison to one content comparator, created per
 * EpisodeComparator and reused for each compare call of a sort.
 */
package app.comparators;

import com.symerex.client.connect.core.datasources.ContentData;

import app.sorting.ContentComparator;

import java.util.Comparator;

/**
 * Orders the episodes of a season by episode number, then start time.
 */
public class EpisodeComparator implements Comparator<ContentData> {
    private final ContentComparator order = new ContentComparator();

    @Override
    public int compare(ContentData first, ContentData second) {
        return order.compare(first, second);
    }
}
