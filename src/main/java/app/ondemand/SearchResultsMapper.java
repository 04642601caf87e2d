/*
 * Turns a search details response into filter items, reading only the first navigator. Each of its
 * entries becomes an item with the entry's name and count. With no navigators, the result is an
 * empty list.
 */
package app.ondemand;

import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;
import com.symerex.client.rest.data.SearchDetailsResponse;

import app.playback.resume.CollectionUtils;
import app.search.filter.SearchFilterItem;

import java.util.ArrayList;

import rx.functions.Func1;

public final class SearchResultsMapper implements Func1 {
   public static final SearchResultsMapper INSTANCE = new SearchResultsMapper();

   @Override
   public final Object call(Object value) {
      final SearchDetailsResponse response = (SearchDetailsResponse)value;
      final ArrayList items = new ArrayList<>();
      if (CollectionUtils.isNotEmpty(response.navigators)) {
         Navigator navigator = response.navigators.get(0);
         // When the first navigator has no entries and the response has no hits, the list stays
         // empty.
         if (CollectionUtils.isNotEmpty(navigator.entries)) {
            for (NavigatorEntry entry : navigator.entries) {
               items.add(new SearchFilterItem(entry.name, entry.count, true));
            }
         } else if (CollectionUtils.isNotEmpty(response.hits)) {
            // No navigator entries: a single disabled item carries the total hit count
            SearchFilterItem item = new SearchFilterItem("", response.hits.size(), true);
            // Set after construction, overriding the true passed to the constructor.
            item.enabled = false;
            items.add(item);
         }
      }

      return items;
   }
}
