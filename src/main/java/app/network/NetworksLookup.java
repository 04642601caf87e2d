/*
 * Decides, for each subscription, whether a network request can be answered from the cache or
 * needs a fetch.
 */
package app.network;

import com.symerex.client.rest.data.NetworkData;

import rx.Single;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

public final class NetworksLookup implements Callable<Single<List<NetworkData>>> {

    public final List<String> requested;
    public final NetworkRepository networkSource;

    public NetworksLookup(NetworkRepository networkSource, List<String> requested) {
        this.networkSource =  networkSource;
        this.requested = requested;
    }

    @Override
    public Single<List<NetworkData>> call() {
        NetworkRepository source = this.networkSource;
        List<String> requestedNetworks = this.requested;

        // LinkedHashSet drops duplicate names but keeps first-seen order, e.g. [A, B, A] becomes
        // [A, B]; names differing only in case remain separate.
        LinkedHashSet<String> strings = new LinkedHashSet<>(requestedNetworks);
        ArrayList<String> distinctNetworks = new ArrayList<>(strings);

        List<NetworkData> cachedNetworks = source.getCachedNetworks(distinctNetworks);
        // The cache is used only if every distinct name was found; a single miss, or an empty
        // cache returning null, refetches all names.
        if(cachedNetworks != null && cachedNetworks.size() == distinctNetworks.size() ) {
            return Single.just(cachedNetworks);
        }

        // The fetch fills the cache and FindNetworks then rereads it, so the result comes from
        // cache entries in request order.
        return Single.create(new FetchNetworksAction(source, distinctNetworks))
                     .map(new FindNetworks(source, distinctNetworks))
                     .subscribeOn(Schedulers.io());
    }
}
