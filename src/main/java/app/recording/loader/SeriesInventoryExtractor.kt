/*
 * Flattens a series response into a stream that emits each entry of its inventories.
 */
package app.recording.loader

import com.symerex.client.rest.data.SeriesResponse
import rx.Observable
import rx.functions.Func1

object SeriesInventoryExtractor : Func1<SeriesResponse, Observable<*>> {
    override fun call(response: SeriesResponse): Observable<*> = Observable.from(response.inventories)
}
