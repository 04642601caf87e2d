/*
 * Static helper that turns a possibly null list of loaded items into a fresh list that is safe to
 * read, for a row's item list.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the item list of one row from a section's loaded items.
 */
public final class ContentListBuilder {

    private ContentListBuilder() {
    }

    /**
     * The loaded items in order, without empty entries; an unloaded section gives an empty list.
     */
    public static List<ContentData> build(String template, List<ContentData> items) {
        // Always a new list, so the row never shares the caller's list: [a, null, b] gives [a, b],
        // and null gives [].
        List<ContentData> list = new ArrayList<>();
        if (items != null) {
            for (ContentData item : items) {
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
