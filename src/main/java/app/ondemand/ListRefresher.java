/*
 * Rebuilds the loader's filter items: active filters first, then each default filter not already
 * present, all sorted with the filter item comparator.
 */
package app.ondemand;

import app.search.filter.SearchFilterItem;
import app.sorting.FilterItemComparator;

import java.util.Collections;

import rx.functions.Action0;

public final class ListRefresher implements Action0 {
   public final SeasonEpisodesLoader state;

   public ListRefresher(SeasonEpisodesLoader state) {
      this.state = state;
   }

   @Override
   public final void call() {
      SeasonEpisodesLoader state = this.state;
      // Clearing first stops repeated calls from piling up entries; the contains check relies on
      // SearchFilterItem equality.
      state.filterItems.clear();
      state.filterItems.addAll(state.activeFilters.getItems());
      for (SearchFilterItem item : state.defaultFilters.items) {
         if (!state.filterItems.contains(item)) {
            state.filterItems.add(item);
         }
      }
      Collections.sort(state.filterItems, new FilterItemComparator());
   }
}
