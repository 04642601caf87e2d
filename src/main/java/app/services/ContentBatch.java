/*
 * Holds one page of content items and a hasMore flag, which starts false and is set afterwards by
 * whoever maps the page.
 */
package app.services;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

/**
 * One page of content items, and whether the server has more after it.
 */
public class ContentBatch {
    public final List<ContentData> items;
    public boolean hasMore;

    public ContentBatch(List<ContentData> items) {
        this.items = items;
    }
}
