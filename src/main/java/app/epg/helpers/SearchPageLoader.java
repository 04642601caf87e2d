package app.epg.helpers;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * Merges search result pages recursively until the merged hits reach the reported total or a page
 * adds none.
 */
public final class SearchPageLoader implements Func1 {
  public final SearchDetailsResponse firstPage;
  public final Map params;
  public final GuideAPI guideApi;
  public final Scheduler callback;
  public final boolean ignoreFilters;
  public final String query;

  public SearchPageLoader(SearchDetailsResponse firstPage, Map params, GuideAPI guideApi, Scheduler callback, boolean ignoreFilters, String query) {
    this.firstPage = firstPage;
    this.params = params;
    this.guideApi = guideApi;
    this.callback = callback;
    this.ignoreFilters = ignoreFilters;
    this.query = query;
  }

  @Override
  public final Object call(Object obj) {
    SearchDetailsResponse currentPage = (SearchDetailsResponse) obj;
    List currentItems = currentPage.hits;
    SearchDetailsResponse firstPage = this.firstPage;
    // Earlier hits are put first so the result keeps server order.
    if (firstPage != null) {
      currentItems.addAll(0, firstPage.hits);
    }
    // All hits loaded, or the page added none: emit the merged response, otherwise request the next page
    if (currentItems.size() >= currentPage.total || currentItems.size() == (firstPage == null ? 0 : firstPage.hits.size())) {
      return Observable.just(currentPage);
    }
    // The next page starts at the number of hits already gathered, e.g. offset 40 after two pages
    // of 20.
    this.params.put("offset", Integer.toString(currentItems.size()));
    // The shared params map is changed in place, so every later page sees the updated offset.
    Map params = this.params;
    GuideAPI api = this.guideApi;
    Scheduler callback = this.callback;
    boolean ignoreFilters = this.ignoreFilters;
    String query = this.query;
    return SearchUtils.loadSearchPage(api, params, currentPage, callback, ignoreFilters, query);
  }
}
