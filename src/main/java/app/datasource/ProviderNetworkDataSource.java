/*
 * Content source for the networks row. load searches with the provider_networks facet, passes the
 * navigators to ProviderNetworksMapper with this source, and runs on the io scheduler.
 * loadProviderNetworks turns a list of network ids into network content items through the network
 * repository.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.NetworkData;

import app.ContentDataSourceFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks row: the provider networks named by the search's provider_networks navigator,
 * loaded as network items.
 */
public class ProviderNetworkDataSource extends ContentDataSource<SearchRequest> {

    /** The network ids found so far, in navigator order. */
    public final List<String> providerNetworkIds = new ArrayList<>();

    /**
     * Fixed to Type.NETWORK.
     */
    public ProviderNetworkDataSource() {
        super(Type.NETWORK, SearchRequest.class);
    }

    @Override
    public boolean supportsPaging() {
        return false;
    }

    /** A search that asks for the provider_networks navigator. */
    @Override
    public SearchRequest getDefaultRequest() {
        SearchRequest request = newRequest();
        // The facet name is the enum constant's name lowercased, such as PROVIDER_NETWORKS to
        // "provider_networks".
        request.put("facets", SearchRequest.Facet.PROVIDER_NETWORKS.name().toLowerCase());
        return request;
    }

    @Override
    public Observable<ContentData> load(Object request) {
        // Set before the request goes out, so the row counts as complete after this single load.
        hasMore = false;
        return AppManager.instance.getGuideApi()
                .searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, ((SearchRequest) request).params)
                .map(response -> response.navigators)
                .flatMap(new ProviderNetworksMapper(this))
                .subscribeOn(Schedulers.io());
    }

    /** The networks with the given ids, from the network repository's cache or the backend. */
    public Observable<ContentData> loadProviderNetworks(List<String> networkIds) {
        return AppManager.models.getNetworkDataSource().loadNetworks(networkIds)
                .flatMapObservable(Observable::from)
                .map((NetworkData network) -> ContentDataSourceFactory.fromNetwork(network));
    }
}
