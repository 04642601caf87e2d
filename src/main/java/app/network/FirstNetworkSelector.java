/*
 * Stateless mapper, shared through INSTANCE, that returns the first network of a list, or null
 * when the list has no elements.
 */
package app.network;

import com.symerex.client.rest.data.NetworkData;

import app.playback.resume.CollectionUtils;

import rx.functions.Func1;

import java.util.List;

public final class FirstNetworkSelector implements Func1<List<NetworkData>, NetworkData> {

    public static final FirstNetworkSelector INSTANCE = new FirstNetworkSelector();

    @Override
    public NetworkData call(List<NetworkData> networkData) {
        return CollectionUtils.hasElements(networkData) ? networkData.get(0) : null;
    }
}
