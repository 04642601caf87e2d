package app.aggregator.sections

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse.Tiles
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

import app.remotelog.EventTracker

import j0.j0.f
import j0.u

import rx.internal.operators.EmptyObservableHolder

class TileErrorHandler<T>
    (private val tiles: Tiles) : f<Throwable, u<T>> {
    /**
     * Used as an error fallback: the error is logged with the tile's name and query, and the
     * stream then completes empty.
     */
    override fun call(err: Throwable): u<T> {
        EventTracker.getInstance().log(
            SectionLoader.TAG,
            LogLevel.ERROR,
            "Error Loading: %s query: %s error: %s",
            tiles.tile_name,
            tiles.tile_query,
            err.localizedMessage,
        )
        return EmptyObservableHolder.g as u<T>
    }
}
