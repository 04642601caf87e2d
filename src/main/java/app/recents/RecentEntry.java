/*
 * Wraps one recent list item; the reference is final, but the item's own fields can still change.
 */
package app.recents;

import com.symerex.platform.core.dto.RecentListItem;

/**
 * One watch-history entry: the recent list item as the server and the local store know it.
 */
public class RecentEntry {

    /**
     * Every copy made from the store builds a new item, so changing this one does not change the
     * stored row.
     */
    public final RecentListItem item;

    public RecentEntry(RecentListItem item) {
        this.item = item;
    }
}
