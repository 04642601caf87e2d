/*
 * Deferred factory for the series recordings request. The loader's token and profile are read each
 * time call runs, not when this object is created.
 */
package app.recording.loader

import com.symerex.client.rest.data.SeriesRecordingDetailsResponse
import rx.Single
import java.util.concurrent.Callable

class SeriesRecordingsFetch(private val loader: RecordingLoaderImpl)
    : Callable<Single<SeriesRecordingDetailsResponse>> {
    override fun call(): Single<SeriesRecordingDetailsResponse> {
        val recApi = loader.getRecordingApi()
        return recApi.guideApi
                .getAllSeriesRecordingsV53(recApi.token, recApi.profile)
    }
}
