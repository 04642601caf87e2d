/*
 * Turns a shared-reference details response into a stream of content items, converting each
 * SharedRef through ContentDataSourceFactory in list order.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;

import app.ContentDataSourceFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * mapper for recording shared reference list
 */

public final class SharedRefMapper implements Func1<SharedRefDetailsResponse, Observable<ContentData>> {

    public static final SharedRefMapper INSTANCE = new SharedRefMapper();

    @Override @SuppressWarnings("unchecked")
    public final Observable<ContentData> call(SharedRefDetailsResponse detailsResponse) {
        final String tag = RecordingSeasons.TAG;
        List<ContentData> data = new ArrayList<>();

        // shared_refs is iterated directly, so a null list throws NullPointerException here; an
        // empty list yields an Observable that completes without emitting.
        for (SharedRef ref : detailsResponse.shared_refs) {
            data.add(ContentDataSourceFactory.fromSharedRef(ref));
        }

        // The items are collected eagerly, so every conversion runs when call is invoked, not when
        // the stream is subscribed.
        return Observable.from(data);
    }
}
