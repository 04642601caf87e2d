/*
 * Pairs the matching episodes with the other items found; the one-argument constructor gives
 * otherItems a new empty ArrayList, so that path never leaves it null.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of one season (or of one search of a series), and the other items found for it
 * that are not among them.
 */
public class SeasonData {
    public final List<ContentData> items;
    public final List<ContentData> otherItems;

    public SeasonData(List<ContentData> items) {
        this(items, new ArrayList<>());
    }

    public SeasonData(List<ContentData> items, List<ContentData> otherItems) {
        this.items = items;
        this.otherItems = otherItems;
    }
}
