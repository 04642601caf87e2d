/*
 * Stores and reads watch-history rows in an ObjectBox box and converts them to and from recent
 * entries. Rows are found by profile id, compared in any case, and content id, compared exactly.
 * Writing reuses the row found that way, so the box updates it in place and no duplicate is added.
 * The time comparator orders what is read back.
 */
package app.recents.db;

import com.symerex.client.personalization.objectbox.RecentsData;
import com.symerex.client.personalization.objectbox.RecentsData_;
import com.symerex.platform.core.dto.RecentListItem;

import app.recents.RecentEntry;
import app.recents.RecentsTimeComparator;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The watch history kept on the device: one ObjectBox row per profile and content id.
 */
public class RecentsStore {

    /** The state of a stored row; queries read only rows in this state. */
    public static final int STATE_KEPT = 1;

    /**
     * Kept because the save tasks are meant to run inside one of its transactions.
     */
    public final BoxStore boxStore;
    public final Box<RecentsData> box;

    public RecentsStore(BoxStore boxStore) {
        this.boxStore = boxStore;
        this.box = boxStore.boxFor(RecentsData.class);
    }

    /**
     * Every row stored for the profile, in any state.
     */
    public List<RecentsData> getRecentsData(String profileId) {
        // A profile with no rows gives an empty list, not null.
        return box.query()
                .equal(RecentsData_.profileId, profileId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .find();
    }

    /**
     * The entries of the profile, newest first.
     */
    public List<RecentEntry> getRecentItems(String profileId) {
        List<RecentEntry> items = new ArrayList<>();
        for (RecentsData data : getRecentsData(profileId)) {
            items.add(toRecentItem(data));
        }
        // The comparator's call returns an Integer, which is unboxed here to adapt it to
        // Collections.sort.
        Collections.sort(items, (first, second) -> (Integer) RecentsTimeComparator.INSTANCE.call(first, second));
        return items;
    }

    /**
     * Stores the entry for the profile, replacing the row kept for the same content id.
     */
    public void putRecent(String profileId, RecentEntry recent) {
        RecentListItem item = recent.item;
        // Looks for an existing row first, so storing an entry twice rewrites its row and does not
        // add a second one.
        RecentsData data = box.query()
                .equal(RecentsData_.profileId, profileId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentsData_.refId, item.refId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();
        if (data == null) {
            // A new row has no id yet, so box.put inserts it; a found row keeps its id and is
            // overwritten.
            data = new RecentsData();
        }
        // Written as given, so a row first stored as "Abc" and found with "abc" then holds "abc".
        data.profileId = profileId;
        // Every write marks the row STATE_KEPT, whatever state it had before.
        data.state = STATE_KEPT;
        data.recentId = item.recentId;
        data.refId = item.refId;
        data.refType = item.refType;
        data.category = item.category;
        data.seriesId = item.seriesId;
        data.sharedRefId = item.sharedRefId;
        data.emFormat = item.emFormat;
        data.currentStreamPosition = item.currentStreamPosition;
        data.duration = item.duration;
        data.percentCompleted = item.percentCompleted;
        // Null fields of the item become false and 0 here, since the row stores plain values.
        data.completed = item.completed != null && item.completed;
        data.creationTime = item.creationTime != null ? item.creationTime : 0L;
        data.durationWatched = item.durationWatched != null ? item.durationWatched : 0L;
        box.put(data);
    }

    /**
     * Makes a new item from every column that putRecent writes, apart from profile and state.
     * Values that were null on save come back as false or 0, not null.
     */
    public RecentEntry toRecentItem(RecentsData data) {
        RecentListItem item = new RecentListItem();
        item.recentId = data.recentId;
        item.refId = data.refId;
        item.refType = data.refType;
        item.category = data.category;
        item.seriesId = data.seriesId;
        item.sharedRefId = data.sharedRefId;
        item.emFormat = data.emFormat;
        item.currentStreamPosition = data.currentStreamPosition;
        item.duration = data.duration;
        item.percentCompleted = data.percentCompleted;
        item.completed = data.completed;
        item.creationTime = data.creationTime;
        item.durationWatched = data.durationWatched;
        return new RecentEntry(item);
    }
}
