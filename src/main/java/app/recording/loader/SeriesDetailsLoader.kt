/*
 * Rx step that fetches details for a list of series ids in one guide API call, with the ids joined
 * by csv(), and emits the adapted response.
 */
package app.recording.loader

import app.common.csv
import app.ContentDataSourceFactory
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.SeriesResponse
import rx.Observable
import rx.functions.Func1

object SeriesDetailsLoader : Func1<List<String>, Observable<SeriesResponse>> {
    override fun call(seriesIds: List<String>): Observable<SeriesResponse> =
            ContentDataSourceFactory.adapt(
                    RecordingManager.api.guideAPI.getSeriesDetailsVidless(seriesIds.csv()).toSingle().toObservable()
            )
}
