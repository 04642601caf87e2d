/*
 * Holds a case-insensitive, in-memory cache of network data and loads networks by name through
 * NetworksLookup, which answers from the cache or fetches via guideApi. FetchNetworksAction writes
 * the networks map while holding this object's lock.
 */
package app.network;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.NetworkData;

import app.playback.resume.CollectionUtils;

import rx.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository for finding and managing network data
 */
public class NetworkRepository {

    public static final String TAG = "g";

    public GuideAPI guideApi;
    public final Map<String, NetworkData> networks;

    public NetworkRepository(GuideAPI guideAPI) {
        this.networks = new HashMap<>();
        this.guideApi = guideAPI;
    }

    /**
     * Returns null, not an empty list, while nothing is cached; otherwise returns matches in
     * request order with unknown names skipped, so the result can be shorter than names.
     */
    public final synchronized List<NetworkData> getCachedNetworks(List<String> names) {
        if(networks.isEmpty()) {
            return null;
        }

        List<NetworkData> found = new ArrayList<>();
        for(String name: names) {
            NetworkData networkData = networks.get(name.toLowerCase());
            if(networkData != null) {
                found.add(networkData);
            }
        }
        return found;
    }

    public Single<List<NetworkData>> loadNetworks(List<String> networkNames) {
        if(CollectionUtils.isEmpty(networkNames)) {
            return Single.just(new ArrayList<NetworkData>());
        }

        // defer postpones the cache check until subscription, so each subscriber sees the cache as
        // it is at that moment.
        return Single.defer(new NetworksLookup(this, networkNames));
    }
}
