/*
 * Contract for storing and reading recent entries. Saving, querying and fetching return Singles,
 * sync status is an Observable of Boolean, and lookup, listing, counting and clearing run
 * synchronously.
 */
package app.recents;

import com.symerex.platform.core.dto.RecentListItem;

import java.util.List;

import rx.Observable;
import rx.Single;

public interface RecentsRepository {
   Single<Boolean> saveRecents(List<RecentListItem> items);

   RecentEntry getRecent(String refId);

   Single<List<RecentEntry>> observeRecents();

   Observable<Boolean> observeSyncStatus();

   Single<List<RecentEntry>> observeQuery(RecentsRequest request);

   List<RecentEntry> getAll();

   Single<List<RecentEntry>> fetchRecents();

   long countByProfile(String profileId);

   void clearRecents();
}
