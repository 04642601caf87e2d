/*
 * Suits flatMap: it flattens a video-on-demand answer into a stream of its videos. A null answer
 * or a null vods list completes at once with no items, instead of failing.
 */
package app.services;

import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.VideoOnDemandResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits the videos of a video-on-demand answer one by one; an answer without videos emits none.
 */
public final class ContentBatchMapper implements Func1<VideoOnDemandResponse, Observable<VideoOnDemandData>> {
    public static final ContentBatchMapper INSTANCE = new ContentBatchMapper();

    @Override
    public Observable<VideoOnDemandData> call(VideoOnDemandResponse response) {
        return response == null || response.vods == null ? Observable.<VideoOnDemandData>empty() : Observable.from(response.vods);
    }
}
