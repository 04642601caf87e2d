/*
 * Emits each hit of a SearchDetailsResponse individually, typed only as Observable<*>.
 */
package app.recording.loader

import com.symerex.client.rest.data.SearchDetailsResponse
import rx.Observable
import rx.functions.Func1

object SearchHitsFlattener : Func1<SearchDetailsResponse, Observable<*>> {
    override fun call(response: SearchDetailsResponse): Observable<*> {
        return Observable.from(response.hits)
    }
}
