/*
 * Singleton mapper from a SearchDetailsResponse to a list of NavigatorItems built from the entries
 * of the first navigator.
 */
package app.ondemand;

import app.content.navigator.NavigatorItem;
import app.playback.resume.CollectionUtils;

import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;
import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.ArrayList;

import rx.functions.Func1;

public final class NavigatorEntryMapper implements Func1 {
    public static final NavigatorEntryMapper INSTANCE = new NavigatorEntryMapper();

    @Override
    public final Object call(Object o) {
        SearchDetailsResponse response = (SearchDetailsResponse) o;
        ArrayList<NavigatorItem> navigatorItems = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(response.navigators)) {
            // Only the first navigator is read; any further navigators are ignored.
            Navigator navigator = response.navigators.get(0);
            if (CollectionUtils.isNotEmpty(navigator.entries)) {
                for (NavigatorEntry entry : navigator.entries) {
                    // Each item gets its entry's name but the navigator's count, so every item in
                    // the list carries the same count value.
                    navigatorItems.add(new NavigatorItem(entry.name, navigator.count, false));
                }
            }
        }
        // When the navigator list or its entries are empty, an empty list is returned rather than
        // null.
        return navigatorItems;
    }
}
