/*
 * Stores a list of recent entries for one profile through the store's putRecent, one entry at a
 * time. Each entry is found by content id and then inserted or overwritten.
 */
package app.recents.db;

import app.recents.RecentEntry;

import java.util.List;

/**
 * Stores recent entries for a profile; run inside a store transaction.
 */
public final class SaveRecentItemsTask implements Runnable {
    public final RecentsStore store;
    /**
     * A raw List; the loop casts it, so an element that is not a RecentEntry throws
     * ClassCastException partway through the loop.
     */
    public final List items;
    public final String profileId;

    public SaveRecentItemsTask(RecentsStore store, List items, String profileId) {
        this.store = store;
        this.items = items;
        this.profileId = profileId;
    }

    @Override
    public void run() {
        // Entries are written in list order. An entry with the same content id as an earlier one
        // overwrites the earlier row.
        for (RecentEntry item : (List<RecentEntry>) items) {
            store.putRecent(profileId, item);
        }
    }
}
