/*
 * Runs after the series loader finishes in series mode. When a last-watched item exists, it builds
 * the request's content detail from that item in the request's region. Otherwise contentInfo stays
 * null, so ShowDetailsAction shows series info instead.
 */
package app.series.detail;

import app.ondemand.ContentDetailItem;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Action0;

public final class ContentInfoInitializer implements Action0 {
    public final SeriesRequest request;

    public ContentInfoInitializer(SeriesRequest request) {
        this.request = request;
    }

    @Override
    public void call() {
        SeriesRequest request = this.request;
        ContentData contentData = request.seriesLoader.lastWatched;
        if (contentData != null) {
            ContentDetailItem.Builder builder = new ContentDetailItem.Builder(contentData);
            builder.region = request.region;
            request.contentInfo = new ContentDetailItem(builder);
        }
    }
}
