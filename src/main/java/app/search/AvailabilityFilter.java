/*
 * Filters a search result's items in place down to those the user may see, for use as an Rx map
 * step over SearchModel.SearchResult. Program items pass when the user is in home or the model
 * reports them available. VOD items pass only when the playback policy allows in-home VOD. Shared
 * references always pass, and any other item is dropped.
 */
package app.search;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.search.SearchModel;

import app.playback.policy.PlaybackPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import rx.functions.Func1;

public final class AvailabilityFilter implements Func1 {
    public final SearchModel model;

    public AvailabilityFilter(SearchModel model) {
        this.model = model;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        SearchModel searchModel = this.model;
        SearchModel.SearchResult result = (SearchModel.SearchResult) obj;
        Objects.requireNonNull(searchModel);
        ArrayList arrayList = new ArrayList();
        // Both flags are read once, before the loop, so every item in one result is judged against
        // the same in-home and VOD state.
        boolean isUserInHome = searchModel.profileManager.isUserInHome();
        boolean canPlayVodInHome = PlaybackPolicy.canPlayVodInHome();
        Iterator<ContentData> it = result.items.iterator();
        while (it.hasNext()) {
            ContentData next = it.next();
            // Each item must carry a non-null refType, since it is the receiver of the
            // case-insensitive comparison with the enum's string form.
            if (next.refType.equalsIgnoreCase(SearchRequest.RefType.PROGRAM.toString())) {
                if (isUserInHome || searchModel.isAvailable(next)) {
                    arrayList.add(next);
                }
            } else if (next.refType.equalsIgnoreCase(SearchRequest.RefType.VOD.toString())) {
                if (canPlayVodInHome) {
                    arrayList.add(next);
                }
            } else if (next.type == ContentData.Type.SHARED_REF) {
                arrayList.add(next);
            }
        }
        // The incoming result object is changed and returned, so anyone holding it sees the
        // filtered list.
        result.items = arrayList;
        return result;
    }
}
