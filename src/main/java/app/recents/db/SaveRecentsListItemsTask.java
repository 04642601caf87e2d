/*
 * Stores a list of raw recent list items for one profile, wrapping each in a RecentEntry before
 * handing it to the store's putRecent. Items with the same content id end on one row, and the last
 * one wins.
 */
package app.recents.db;

import com.symerex.platform.core.dto.RecentListItem;

import app.recents.RecentEntry;

import java.util.List;

/**
 * Stores recent list items for a profile; run inside a store transaction.
 */
public final class SaveRecentsListItemsTask implements Runnable {
    public final RecentsStore store;
    /**
     * A raw List; the loop casts each element to RecentListItem and throws ClassCastException on
     * any other type.
     */
    public final List items;
    public final String profileId;

    public SaveRecentsListItemsTask(RecentsStore store, List items, String profileId) {
        this.store = store;
        this.items = items;
        this.profileId = profileId;
    }

    @Override
    public void run() {
        for (RecentListItem item : (List<RecentListItem>) items) {
            store.putRecent(profileId, new RecentEntry(item));
        }
    }
}
