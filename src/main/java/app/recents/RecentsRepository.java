package app.recents;

import com.symerex.client.rest.data.RecentsListItem;

import j0.u;
import j0.y_2;

import java.util.List;

public interface RecentsRepository {
   /**
    * Saves the given items and emits the result.
    */
   y_2<Boolean> saveRecents(List<RecentsListItem> items);

   RecentItem getRecent(String refId);

   y_2<List<RecentItem>> observeRecents();

   u<Boolean> observeSyncStatus();

   y_2<List<RecentItem>> observeQuery(RecentsRequest request);

   /**
    * Returns all stored recents as a list.
    */
   List<RecentItem> getAll();

   y_2<List<RecentItem>> fetchRecents();

   /**
    * Counts the recents stored for the given profile.
    */
   long countByProfile(String profileId);

   void clearRecents();
}
