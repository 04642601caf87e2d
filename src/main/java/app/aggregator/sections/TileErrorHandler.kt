/*
 * Used with onErrorResumeNext for one tile group: it logs the group's name, query and error
 * message at ERROR under SectionLoader.TAG, then returns an empty Observable, so that section is
 * skipped without failing the stream.
 */
package app.aggregator.sections

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse.Tiles
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

import app.remotelog.EventTracker

import rx.Observable
import rx.functions.Func1

class TileErrorHandler<T>
    (private val tiles: Tiles) : Func1<Throwable, Observable<T>> {
    override fun call(err: Throwable): Observable<T> {
        EventTracker.getInstance().log(
            SectionLoader.TAG,
            LogLevel.ERROR,
            "Error Loading: %s query: %s error: %s",
            tiles.tile_name,
            tiles.tile_query,
            err.localizedMessage,
        )
        return Observable.empty()
    }
}
