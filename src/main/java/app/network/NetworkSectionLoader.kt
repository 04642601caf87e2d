/*
 * Loads the sections of a network screen. It asks the tile repository for tiles filtered by
 * provider network, then stamps the network id onto every module that comes back.
 */
package app.network

import android.content.Context
import app.aggregator.sections.SectionLoader
import app.content.model.ContentModule
import app.epg.helpers.AuthModeHelper
import app.epg.helpers.RequestParams
import app.lorsanix.TileRepositoryApi
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import rx.Observable

class NetworkSectionLoader(
    aggregatorModel: TileRepositoryApi,
    context: Context,
    private val networkId: String,
    private val screenConfig: String) :
    SectionLoader(aggregatorModel, context) {

    override fun fetchModules(vararg sections: String): Observable<ContentModule?> {
        return super.fetchModules().map { module ->
            module?.networkId = networkId
            module
        }
    }

    override fun createTilesObservable(context: Context, aggregatorModel: TileRepositoryApi): Observable<AggregatorTileListResponse.Tiles> {
        // With an empty network id no request is made, and the tile stream completes with no
        // items.
        return if (networkId.isNotEmpty()) {
            val params = RequestParams()
            // provider_networks is stored both in extras and as a request parameter.
            params.extras.put("provider_networks", networkId)
            params.setParameter("provider_networks", networkId)
            // An explicit screenConfig wins. Otherwise the v2 flag chooses between the two
            // featured network screen list ids.
            val network = if (screenConfig.isEmpty()) {
                if (AuthModeHelper.isNetworkScreenV2Enabled()) "featured-network-screen-v2" else "featured-network-screen"
            } else screenConfig
            aggregatorModel.fetchTileListPaged(network, params)
        } else {
            Observable.empty()
        }
    }
}
