/*
 * Mapping step that ignores the fetched list and rereads the repository cache for the requested
 * names after FetchNetworksAction has filled it.
 */
package app.network;

import com.symerex.client.rest.data.NetworkData;

import rx.functions.Func1;

import java.util.List;

public final class FindNetworks implements Func1<List<NetworkData>, List<NetworkData>> {

    public final NetworkRepository source;
    public final List<String> names;

    public FindNetworks(NetworkRepository source, List<String> names) {
        this.source = source;
        this.names = names;
    }

    @Override
    public List<NetworkData> call(List<NetworkData> networkData) {
        // This yields null when the cache is still empty, e.g. when the fetch returned nothing.
        return source.getCachedNetworks(names);
    }
}
