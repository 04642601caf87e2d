/*
 * Single body that performs a blocking network lookup for the given names and fills the
 * repository's shared name-indexed cache. It joins the names into one request, executes it
 * synchronously, stores each network with a non-blank name under its lower-case name and emits the
 * fetched list. A null or empty response yields an empty list, and an IOException is logged and
 * emitted as the error.
 */
package app.network;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.rest.data.NetworkResponse;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;

import rx.Single;
import rx.SingleSubscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FetchNetworksAction implements Single.OnSubscribe<List<NetworkData>> {

    public final NetworkRepository source;
    public final List<String> names;

    public FetchNetworksAction(NetworkRepository source, List<String> names) {
        this.source = source;
        this.names = names;
    }

    @Override
    public void call(SingleSubscriber<? super List<NetworkData>> result) {
        NetworkRepository source = this.source;
        List<String> names = this.names;

        try {
            String paths = CollectionUtils.join(names);
            // execute() blocks the calling thread, which is why NetworksLookup subscribes this
            // work on the io scheduler.
            NetworkResponse response = (NetworkResponse) source.guideApi.getNetworks(paths).execute().body();
            if(response != null && CollectionUtils.isNotEmpty(response.networks))  {
                List<NetworkData> networks = response.networks;
                // index the fetched networks by lower-case name
                synchronized (source) {
                    for (NetworkData networkData : networks) {
                        if(CollectionUtils.isNotBlank(networkData.network)) {
                            source.networks.put(networkData.network.toLowerCase(), networkData);
                        }
                    }
                }
                result.onSuccess(response.networks);
            } else {
                result.onSuccess(new ArrayList<NetworkData>());
            }
        } catch (IOException e) {
            EventTracker.getInstance().log(NetworkRepository.TAG, EventConstants.LogLevel.ERROR, "Retrofit error thrown:{}", e.getMessage());
            result.onError(e);
        }
    }
}
