/*
 * Filters a SearchResult's items in place, like AvailabilityFilter but stricter for both content
 * kinds. Program items pass when the model reports them available, or when the user is in home and
 * the item itself reports in-home availability. VOD items pass only if in-home VOD is allowed and
 * their program type is episode or segment. Shared references pass, and other items are dropped.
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

public final class SearchResultFilter implements Func1 {
    public final SearchModel model;

    public SearchResultFilter(SearchModel model) {
        this.model = model;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        SearchModel searchModel = this.model;
        SearchModel.SearchResult result = (SearchModel.SearchResult) obj;
        Objects.requireNonNull(searchModel);
        ArrayList arrayList = new ArrayList();
        boolean isUserInHome = searchModel.profileManager.isUserInHome();
        boolean canPlayVodInHome = PlaybackPolicy.canPlayVodInHome();
        Iterator<ContentData> it = result.items.iterator();
        while (it.hasNext()) {
            ContentData next = it.next();
            if (next.refType.equalsIgnoreCase(SearchRequest.RefType.PROGRAM.toString())) {
                // Example: a user in home with an item that is neither model-available nor
                // in-home-available sees it dropped here, while AvailabilityFilter keeps it
                // because the user is in home.
                if (searchModel.isAvailable(next) || (isUserInHome && next.isAvailableInHome())) {
                    arrayList.add(next);
                }
            } else if (next.refType.equalsIgnoreCase(SearchRequest.RefType.VOD.toString())) {
                if (canPlayVodInHome) {
                    String programType = next.programType;
                    // The literal is the receiver, so a null programType just drops the item; the
                    // match ignores case, so "Episode" also passes.
                    if ("episode".equalsIgnoreCase(programType) || "segment".equalsIgnoreCase(programType)) {
                        arrayList.add(next);
                    }
                }
            } else if (next.type == ContentData.Type.SHARED_REF) {
                arrayList.add(next);
            }
        }
        // The same result object is changed and returned rather than a new one built.
        result.items = arrayList;
        return result;
    }
}
