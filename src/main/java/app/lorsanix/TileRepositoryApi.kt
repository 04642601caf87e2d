/*
 * Declares how aggregator tiles are fetched: by single tile, as a paged tile list with caller
 * parameters, or as one v2 request. Each method returns a stream of individual tiles rather than
 * whole responses.
 */
package app.lorsanix

import app.epg.helpers.RequestParams
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import rx.Observable

interface TileRepositoryApi {

    fun getTile(tileId: String): Observable<AggregatorTileListResponse.Tiles>

    fun getTileList(tileListId: String): Observable<AggregatorTileListResponse.Tiles>

    fun fetchTileListPaged(
        tileListId: String,
        requestParams: RequestParams
    ): Observable<AggregatorTileListResponse.Tiles>

    /**
     * Calls the Aggregator API (v2) for tiles.
     */
    fun fetchTileListV2(tileListId: String): Observable<AggregatorTileListResponse.Tiles>
}
