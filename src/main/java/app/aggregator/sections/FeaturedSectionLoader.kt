/*
 * Picks a featured-screen slug from two SearchUtils flags and asks the repository for that tile
 * list; SectionLoader handles everything after that. The out-of-home flag sets the prefix and the
 * V2 flag sets the suffix, so out-of-home without V2 gives "outofhome-featured-screen".
 */
package app.aggregator.sections

import android.content.Context

import app.epg.helpers.SearchUtils
import app.lorsanix.TileRepositoryApi

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse.Tiles

import rx.Observable

class FeaturedSectionLoader(
    aggregatorModel: TileRepositoryApi,
    context: Context
) : SectionLoader(aggregatorModel, context) {

    override fun createTilesObservable(
        context: Context,
        aggregatorModel: TileRepositoryApi
    ): Observable<Tiles> {

        val slug = if (SearchUtils.isOutOfHome()) {
            if (SearchUtils.isV2()) {
                "outofhome-featured-screen-v2"
            } else {
                "outofhome-featured-screen"
            }
        } else {
            if (SearchUtils.isV2()) {
                "featured-screen-v2"
            } else {
                "featured-screen"
            }
        }
        return aggregatorModel.getTileList(slug)
    }
}
