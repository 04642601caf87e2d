/*
 * Action that reconciles stored recents with a received list of RecentEntry objects. It takes the
 * first entry's creation time as the newest received time and deletes stored rows that are not
 * newer. Received entries that share a refId with a kept newer row are removed from the list. The
 * rest are saved in one transaction.
 */
package app.recents;

import com.symerex.client.personalization.objectbox.RecentsData;

import app.playback.resume.CollectionUtils;
import app.recents.db.RecentsStore;
import app.recents.db.SaveRecentItemsTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public final class RecentsSyncTask implements Action1 {
  public final RecentsManager manager;

  @Override
  public final void call(Object recentsListItems) {
    List items = (List) recentsListItems;
    // Reads the first element as the newest, so it relies on newest-first order. An empty list
    // gives -1, so every row with a non-negative creation time counts as newer and is kept.
    long newestTime = CollectionUtils.isNotEmpty(items) ? ((RecentEntry) items.get(0)).item.creationTime.longValue() : -1L;
    List<RecentsData> storedData = this.manager.store.getRecentsData(this.manager.profileId);
    ArrayList<RecentsData> staleData = new ArrayList<>();
    ArrayList newerRefIds = new ArrayList<>();
    // local entries newer than the newest received one are kept
    for (RecentsData data : storedData) {
      // For example, with newestTime 500, a stored row at 600 is kept and its refId recorded,
      // while a row at 400 is marked for deletion.
      if (data.getCreationTime() > newestTime) {
        newerRefIds.add(data.getRefId());
        continue;
      }
      staleData.add(data);
    }
    RecentsStore store = this.manager.store;
    // Deletes the rows that are not newer before the received items are written back.
    store.box.remove(staleData);
    if (!CollectionUtils.isEmpty(newerRefIds)) {
      // This removes entries from the caller's list, so the save below does not overwrite the
      // newer local rows.
      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
        if (newerRefIds.contains(((RecentEntry) iterator.next()).item.refId)) {
          iterator.remove();
        }
      }
    }
    if (items != null) {
      RecentsStore itemStore = this.manager.store;
      String profileId = this.manager.profileId;
      itemStore.boxStore.runInTx(new SaveRecentItemsTask(itemStore, items, profileId));
    }
    RecentsManager.LOG.info("Synchronized Recents.");
  }

  public RecentsSyncTask(RecentsManager manager) {
    this.manager = manager;
  }
}
