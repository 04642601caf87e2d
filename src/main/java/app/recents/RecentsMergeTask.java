/*
 * Func1 that takes a Throwable, ignores it, and writes each local item to the store as a
 * RecentEntry for the manager's profile. It then returns FALSE.
 */
package app.recents;

import com.symerex.platform.core.dto.RecentListItem;

import app.playback.resume.CollectionUtils;

import java.util.HashMap;
import java.util.List;

import rx.functions.Func1;

public final class RecentsMergeTask implements Func1 {
  public final RecentsManager manager;

  public final List localItems;

  public final List remoteItems;

  @Override
  public final Object call(Object value) {
    Throwable error = (Throwable) value;
    // When localItems is empty, nothing is written, but FALSE is still returned.
    if (CollectionUtils.isNotEmpty(this.localItems)) {
      HashMap remoteById = new HashMap<>();
      for (RecentListItem item : (List<RecentListItem>) this.remoteItems) {
        remoteById.put(item.refId, item);
      }
      for (RecentListItem item : (List<RecentListItem>) this.localItems) {
        RecentListItem remoteItem = (RecentListItem) remoteById.get(item.refId);
        // Makes one putRecent call per local item, each under the manager's current profileId.
        this.manager.store.putRecent(this.manager.profileId, new RecentEntry(item));
      }
    }
    return Boolean.FALSE;
  }

  public RecentsMergeTask(RecentsManager manager, List localItems, List remoteItems) {
    this.manager = manager;
    this.localItems = localItems;
    this.remoteItems = remoteItems;
  }
}
