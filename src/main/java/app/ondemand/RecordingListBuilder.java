/*
 * Builds recent history for season data. Items are sorted newest first, and each item's recent
 * entry is looked up in the app's recents repository. The entries found are ordered most recently
 * created first, then handed with the items to a next-episode finder.
 */
package app.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import app.recents.RecentEntry;
import app.recents.RecentsRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Single;
import rx.functions.Func1;

public final class RecordingListBuilder implements Func1 {
   public static final RecordingListBuilder INSTANCE = new RecordingListBuilder();

   @Override
   public final Object call(Object value) {
      SeasonData seasonData = (SeasonData)value;
      String tag = SeasonEpisodesLoader.TAG;
      List items = seasonData.items;
      // Sorts the season data's own items list in place, so the finder gets this same newest-first
      // list.
      Collections.sort(items, ContentDateComparator.INSTANCE);
      RecentsRepository repository = AppManager.instance.getRecentsRepository();
      ArrayList entries = new ArrayList<>();
      for (ContentData data : (List<ContentData>)items) {
         String id = data.id;
         RecentEntry entry = repository.getRecent(id);
         // Items with no recent entry are skipped, so the entry list can be shorter than the item
         // list.
         if (entry != null) {
            entries.add(entry);
         }
      }

      // Most recently created entries first
      Collections.sort(entries, CreationTimeComparator.INSTANCE);
      return Single.just(entries).map(new NextEpisodeFinder(items));
   }
}
