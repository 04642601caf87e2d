package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;

import app.ContentDataSourceFactory;

import java.util.ArrayList;
import java.util.List;

import rx.internal.operators.OnSubscribeFromIterable;

/**
 * mapper for recording shared reference list
 */

public final class SharedRefMapper implements j0.j0.f<SharedRefDetailsResponse, j0.u<ContentData>> {

    /**
     * Shared stateless instance; the mapper holds no fields.
     */
    public static final SharedRefMapper INSTANCE = new SharedRefMapper();

    @Override @SuppressWarnings("unchecked")
    public final j0.u<ContentData> call(SharedRefDetailsResponse detailsResponse) {
        final String tag = RecordingSeasons.TAG;
        List<ContentData> data = new ArrayList<>();

        // Every shared reference becomes one ContentData, in the order of the response.
        for (SharedRef ref : detailsResponse.shared_refs) {
            data.add(ContentDataSourceFactory.fromSharedRef(ref));
        }

        // The converted list is emitted item by item as a stream.
        return j0.u.W(new OnSubscribeFromIterable<>(data));
    }
}
