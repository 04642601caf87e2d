/*
 * Exposes network screen content as a ModuleSource. Module loading is handed to a
 * NetworkSectionLoader built with the same network id and screen configuration. networkModels
 * loads the network by its ref id, passes the result through FirstNetworkSelector and then maps it
 * to ContentData.
 */
package app.network

import android.content.Context
import app.ContentDataSourceFactory
import app.aggregator.sections.ModuleSource
import app.content.model.ContentModule
import app.lorsanix.TileRepositoryApi
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.NetworkData
import rx.Observable
import rx.Single
import rx.functions.Func1

open class NetworkModuleSource(
    aggregatorModel: TileRepositoryApi,
    context: Context,
    private val networkRefId: String,
    private val screenConfig: String) :
    ModuleSource {

    private val delegate = NetworkSectionLoader(aggregatorModel, context, networkRefId, screenConfig)

    override fun loadModules(vararg sections: String): Observable<ContentModule?> {
        return delegate.loadModules(*sections)
    }

    /**
     * This is a getter, so each access builds a new Single and starts a separate load.
     */
    val networkModels: Single<ContentData>
        get() = AppManager.models.getNetworkDataSource()
            .loadNetworks(arrayListOf(networkRefId))
            .map(FirstNetworkSelector.INSTANCE)
            .map(NetworkDataMapper)

    object NetworkDataMapper : Func1<NetworkData?, ContentData?> {
        override fun call(networkData: NetworkData?): ContentData? {
            return ContentDataSourceFactory.fromNetwork(networkData)
        }
    }
}
