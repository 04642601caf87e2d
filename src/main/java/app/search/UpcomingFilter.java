/*
 * Filters a SearchResult in place to items starting within the coming week. Shared-ref search hits
 * qualify when any one of their hinted assets starts in that window. Other items are judged by
 * their programData start time, so they must carry programData.
 */
package app.search;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.search.SearchModel;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;

import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import rx.functions.Func1;

public final class UpcomingFilter implements Func1 {
    public final SearchModel model;

    public UpcomingFilter(SearchModel model) {
        this.model = model;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        SearchModel searchModel = this.model;
        SearchModel.SearchResult result = (SearchModel.SearchResult) obj;
        Objects.requireNonNull(searchModel);
        ArrayList arrayList = new ArrayList();
        for (ContentData contentData : result.items) {
            // Now is read again for each item, so over a long list the window can shift slightly
            // between items.
            long nowSeconds = TimeUtils.nowSeconds();
            // Keep only items that start within the next week (604800 seconds).
            boolean upcoming = false;
            if (contentData.type == ContentData.Type.SHARED_REF_SEARCH_HIT) {
                Iterator<HintedAssetRef> it = contentData.getHintedAssets().iterator();
                // The scan stops at the first asset inside the window; a hit with no hinted assets
                // stays not upcoming and is dropped.
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    long startTime = it.next().start_time;
                    // Both bounds are exclusive. With now at 1000, a start of 1000 fails, 1001
                    // passes, 605799 passes and 605800 fails.
                    if (nowSeconds < startTime && startTime < 604800 + nowSeconds) {
                        upcoming = true;
                        break;
                    }
                }
            } else {
                // Items that are not shared-ref hits need non-null programData here.
                long startTime = contentData.programData.start_time;
                if (nowSeconds < startTime && startTime < 604800 + nowSeconds) {
                    upcoming = true;
                }
            }
            if (upcoming) {
                arrayList.add(contentData);
            }
        }
        // The incoming result is changed and returned, not copied.
        result.items = arrayList;
        return result;
    }
}
