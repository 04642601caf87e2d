/*
 * Fetches tile lists from the aggregator API and turns them into one stream of individual tiles.
 * The paged path loops over pages inside the subscription and blocks on each request; it emits
 * whole responses, which validateTiles splits into their tiles while swapping each tile name for a
 * localized string. TileRequestParams adds region, DRM, rating, timezone, offer and time-slice
 * query values to every request before it is sent.
 */
package app.lorsanix

import app.AppModels
import app.ContentDataSourceFactory
import app.di.providers.AppComponentImpl
import app.epg.helpers.AuthModeHelper
import app.epg.helpers.FilterParams
import app.epg.helpers.FilterGenreStore
import app.epg.helpers.RequestParams
import app.epg.helpers.Timeslice
import app.localization.LocalizedStrings
import app.playback.resume.CollectionUtils
import app.remotelog.EventTracker
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import app.util.TimeUtils
import rx.Emitter
import rx.Observable
import rx.functions.Func1
import java.util.Locale

class AggregatorRepository(private val aggregatorApi: AggregatorAPI) : TileRepositoryApi {

    companion object {
        const val TAG = "b"
        private var cachedTiles: List<ContentData>? = null
        private val NON_ALPHANUMERIC = "[^A-Za-z0-9]".toRegex()
    }

    override fun getTile(tileId: String): Observable<AggregatorTileListResponse.Tiles> {
        return aggregatorApi.getTile(tileId, AuthModeHelper.getAuthMode())
    }

    override fun getTileList(tileListId: String): Observable<AggregatorTileListResponse.Tiles> {
        return fetchTileListPaged(tileListId, RequestParams())
    }

    override fun fetchTileListPaged(
        tileListId: String,
        params: RequestParams
    ): Observable<AggregatorTileListResponse.Tiles> {
        // Each emitted page is flattened into its tiles in order. A page with no tiles adds
        // nothing, so the whole stream can end without items.
        return createListOfTiles(tileListId, params).flatMap(validateTiles)
    }

    override fun fetchTileListV2(tileListId: String): Observable<AggregatorTileListResponse.Tiles> {
        val params = RequestParams()
        TileRequestParams.addDefaultParams(params)
        // There is no paging here: one request is sent with no length or next_tile_id, and the
        // tiles of that single response are emitted.
        return aggregatorApi.getTileListV2(tileListId, params.convertToQueryMap())
            .flatMap(validateTiles)
    }

    private fun createListOfTiles(
        tileListId: String,
        params: RequestParams
    ): Observable<AggregatorTileListResponse> {
        // The same RequestParams object is changed and reused for every page, so values set by
        // earlier pages and by addDefaultParams carry over. BUFFER mode holds pages that are
        // emitted faster than they are consumed.
        return Observable.create({ emitter ->
            var tileId: String? = ""
            var hasMore = true
            // The first page and the following pages have separate configured lengths
            var chunkLength = AppModels.getConfig().getInt("featured_screen_first_page_length")
            while (hasMore) {
                params.setParameter("length", chunkLength.toString())
                if (CollectionUtils.hasText(tileId)) {
                    params.setParameter("next_tile_id", tileId!!)
                }
                try {
                    EventTracker.getInstance()
                        .log(TAG, LogLevel.DEBUG, "Load next aggregator batch")
                    TileRequestParams.addDefaultParams(params)
                    // toBlocking().first() waits for the response, so the subscribing thread stays
                    // inside this loop until every page has loaded or one fails.
                    val response = aggregatorApi.getTileListV2(tileListId, params.convertToQueryMap())
                        .toBlocking()
                        .first()
                    EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "Loaded batch")
                    tileId = response.next_tile_id
                    // Example: a page with next_tile_id "t9" is emitted, and the next request
                    // sends next_tile_id=t9. A page whose id is null or empty is still emitted,
                    // and then the loop ends.
                    hasMore = CollectionUtils.hasText(tileId)
                    emitter.onNext(response)
                } catch (e: Exception) {
                    emitter.onError(e)
                    // After onError the loop stops and onCompleted is never called. Pages that
                    // were already emitted stay delivered.
                    return@create
                }
                // Every page after the first uses the second configured length.
                chunkLength = AppModels.getConfig().getInt("featured_screen_next_page_length")
            }
            emitter.onCompleted()
        }, Emitter.BackpressureMode.BUFFER)
    }

    object TileRequestParams {
        @JvmStatic
        fun addDefaultParams(params: RequestParams) {
            // regions and offer_ids are only defaults, so a value already in params is kept.
            // drm_rights, timezone and the time-slice values are overwritten on every call.
            if (!params.parameters.containsKey("regions")) {
                params.putParameter(
                    "regions",
                    (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).getEpgDmaManager().preferredUserRegionsCsv
                )
            }
            val drmRights = AppManager.getDRMRightsQueryValue()
            params.putParameter("drm_rights", drmRights)
            var childProtectionRatings: String? = null
            if (AppModels.getConfig().getBoolean("filter_by_child_protection_rating")) {
                childProtectionRatings =
                    CollectionUtils.listToSortedCSV(FilterParams.loadChildProtectionRatings())
                // An empty rating CSV counts as no filter, so the child_protection_rating
                // parameter is left out.
                if (!CollectionUtils.hasText(childProtectionRatings)) {
                    childProtectionRatings = null
                }
            }
            if (!childProtectionRatings.isNullOrEmpty()) {
                params.putParameter("child_protection_rating", childProtectionRatings)
            }
            if (AuthModeHelper.isTimezoneRequired()) {
                params.putParameter("timezone", TimeUtils.getCurrentTimeZoneOffsetFromGMT())
            }

            // Only add offer ids if not already present
            if (!params.parameters.containsKey("offer_ids")) {
                val offerIds = FilterGenreStore.getOfferIds()
                if (CollectionUtils.isNotEmpty(offerIds)) {
                    params.putParameter("offer_ids", CollectionUtils.listToSortedCSV(offerIds))
                }
            }

            // start_time and timeslice are read again on each call, so each page request carries
            // the current slice.
            val timeSlice: Timeslice = ContentDataSourceFactory.getTimeSlice(false, true)
            params.putParameter("start_time", timeSlice.startTime.toString())
            params.putParameter("timeslice", timeSlice.timeslice.toString())
        }
    }

    private val validateTiles =
        object : Func1<AggregatorTileListResponse, Observable<AggregatorTileListResponse.Tiles>> {
            override fun call(response: AggregatorTileListResponse): Observable<AggregatorTileListResponse.Tiles> {
                if (CollectionUtils.isEmpty(response.tiles)) {
                    return Observable.empty()
                }

                for (tiles in response.tiles) {
                    val tileName = tiles.tile_name
                    // Example: the tile name "Top Picks!" gives the key "aggregator_top_picks_",
                    // because lowercasing uses the default locale. If no localized string exists,
                    // the original name stays. Tiles are changed in place.
                    val resourceKey = "aggregator_" +
                        NON_ALPHANUMERIC.replace(tileName.lowercase(Locale.getDefault()), "_")
                    tiles.tile_name =
                        LocalizedStrings.getInstance().lookupStringOrDefault(resourceKey, tileName)
                }
                return Observable.from(response.tiles)
            }
        }
}
