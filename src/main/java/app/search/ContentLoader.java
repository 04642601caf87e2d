/*
 * Turns a fetched ContentBatch into an Observable of its content list, for use with flatMap. A
 * null or empty batch yields an empty list. When in-home VOD is allowed, the items pass through
 * unfiltered; otherwise each item is kept only if the search model marks it available.
 */
package app.search;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.search.SearchModel;

import app.services.ContentBatch;
import app.playback.policy.PlaybackPolicy;
import app.playback.resume.CollectionUtils;

import java.util.Collections;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public final class ContentLoader implements Func1 {
    public final SearchModel model;

    public ContentLoader(SearchModel model) {
        this.model = model;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        SearchModel searchModel = this.model;
        ContentBatch contentBatch = (ContentBatch) obj;
        Objects.requireNonNull(searchModel);
        if (CollectionUtils.isNullOrEmpty(contentBatch.items)) {
            return Observable.just(Collections.emptyList());
        }
        if (PlaybackPolicy.canPlayVodInHome()) {
            return Observable.just(contentBatch.items);
        }
        // toList emits one list once the source completes, so this branch, like the two above,
        // produces exactly one emission.
        return Observable.from(contentBatch.items).filter(item -> searchModel.isAvailable((ContentData) item)).toList();
    }
}
