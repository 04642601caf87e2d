/*
 * Registers a default-network callback once in the constructor and fans its onLost events out to
 * the listeners list; isConnected queries the current default network separately.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.epg.helpers.NetworkDisconnectListener;

/**
 * Follows the device's default network. The listeners are told each time it is lost; a listener
 * may remove itself while it is told.
 */
public final class NetworkManager {
    /**
     * A copy-on-write list lets onLost iterate a snapshot, so listeners added or removed during a
     * notification do not break the loop.
     */
    public final List<NetworkDisconnectListener> listeners = new CopyOnWriteArrayList<>();

    private final ConnectivityManager connectivityManager;

    public NetworkManager(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                for (NetworkDisconnectListener listener : listeners) {
                    listener.onNetworkDisconnected();
                }
            }
        });
    }

    /**
     * True while there is a default network that reaches the internet.
     */
    public boolean isConnected() {
        // No active network and missing capabilities both count as disconnected; a network without
        // the internet capability, such as a local-only one, also returns false.
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
