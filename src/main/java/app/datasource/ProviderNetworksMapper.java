/*
 * Collects provider network ids from the navigator facets of a search response into the data
 * source, then loads up to 30 of them through that source.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;

import app.playback.resume.CollectionUtils;

import rx.Observable;

import rx.functions.Func1;

import java.util.List;

public class ProviderNetworksMapper implements Func1<List<Navigator>, Observable<ContentData>> {
    
    public final ProviderNetworkDataSource dataSource;
    
    public ProviderNetworksMapper(ProviderNetworkDataSource dataSource) {
        this.dataSource = dataSource;
    }
    
    @Override
    public Observable<ContentData> call(List<Navigator> results) {
        Observable<ContentData> observable;
        // With no navigators, the result is an empty stream and no load is made.
        if (CollectionUtils.isEmpty(results)) {
            observable = Observable.empty();
        } else {
            for (Navigator navigator : results) {
                // A navigator name that matches no Facet constant after upper-casing makes valueOf
                // throw IllegalArgumentException, which fails the stream.
                if (SearchRequest.Facet.valueOf(navigator.name.toUpperCase()) == SearchRequest.Facet.PROVIDER_NETWORKS) {
                    for (NavigatorEntry entry : navigator.entries) {
                        // Ids are appended to the source's shared list, which this class never
                        // clears. Ids from earlier calls therefore stay in front and count toward
                        // the first 30.
                        dataSource.providerNetworkIds.add(entry.name);
                    }
                }
            }
            ProviderNetworkDataSource source = dataSource;
            List<String> networkIds = source.providerNetworkIds;
            
            // Limits the request to the first 30 ids.
            observable = source.loadProviderNetworks(networkIds.subList(0, Math.min(30, networkIds.size())));
        }
        return observable;
    }

}
