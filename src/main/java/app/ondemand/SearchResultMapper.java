/*
 * Singleton mapper that compacts a list with CollectionUtils.compact and wraps it with
 * ContentDataSourceFactory.toResult.
 */
package app.ondemand;

import app.ContentDataSourceFactory;
import app.playback.resume.CollectionUtils;

import java.util.List;

import rx.functions.Func1;

public final class SearchResultMapper implements Func1 {
    public static final SearchResultMapper INSTANCE = new SearchResultMapper();

    @Override
    public final Object call(Object o) {
        List list = (List) (o);
        String tag = RecordingSeasons.TAG;
        // The input must be a List, or the cast fails.
        return ContentDataSourceFactory.toResult(CollectionUtils.compact(list));
    }
}
