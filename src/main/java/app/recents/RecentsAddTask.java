/*
 * Action run when recent items are added. For each incoming item it looks up the stored recent by
 * refId and collects any stored item into target. It then saves all incoming items for the profile
 * in one store transaction.
 */
package app.recents;

import com.symerex.platform.core.dto.RecentListItem;

import app.recents.db.RecentsStore;
import app.recents.db.SaveRecentsListItemsTask;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

public final class RecentsAddTask implements Action0 {
  public final RecentsManager manager;

  public final List target;

  public final List recentsListItems;

  public final String profileId;

  @Override
  public final void call() {
    ArrayList<RecentListItem> existing = new ArrayList<>();
    // An item with no stored entry, or whose entry has a null item, adds nothing.
    for (RecentListItem item : (List<RecentListItem>) this.recentsListItems) {
      RecentEntry recent = this.manager.getRecent(item.refId);
      if (recent != null) {
        RecentListItem stored = recent.item;
        if (stored != null) {
          existing.add(stored);
        }
      }
    }
    this.target.addAll(existing);
    RecentsStore store = this.manager.store;
    // The lookup loop runs before this save, so target receives the previously stored versions and
    // not the new ones.
    store.boxStore.runInTx(new SaveRecentsListItemsTask(store, this.recentsListItems, this.profileId));
  }

  public RecentsAddTask(RecentsManager manager, List target, List recentsListItems, String profileId) {
    this.manager = manager;
    this.target = target;
    this.recentsListItems = recentsListItems;
    this.profileId = profileId;
  }
}
