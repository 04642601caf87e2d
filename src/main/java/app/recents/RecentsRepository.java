package app.recents;

import com.symerex.client.rest.data.RecentsListItem;

import java.util.List;

import rx.Observable;
import rx.Single;

public interface RecentsRepository {
   /**
    * Saves the given items and emits the result.
    */
   Single<Boolean> saveRecents(List<RecentsListItem> items);

   RecentItem getRecent(String refId);

   Single<List<RecentItem>> observeRecents();

   Observable<Boolean> observeSyncStatus();

   Single<List<RecentItem>> observeQuery(RecentsRequest request);

   /**
    * Returns all stored recents as a list.
    */
   List<RecentItem> getAll();

   Single<List<RecentItem>> fetchRecents();

   /**
    * Counts the recents stored for the given profile.
    */
   long countByProfile(String profileId);

   void clearRecents();
}
