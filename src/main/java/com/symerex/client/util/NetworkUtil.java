/*
 * Reports the active network's kind and whether it claims internet access, both read from the
 * ConnectivityManager's capabilities for the active network. Both public methods share
 * activeCapabilities, which gives null when there is no manager or no active network. That null
 * case maps to NONE in one method and to false in the other.
 */
package com.symerex.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * The device's current network connection.
 */
public final class NetworkUtil {

    /** Kind of connection the device uses. */
    public enum NetworkType {
        NONE,
        WIFI,
        ETHERNET,
        CELLULAR,
        OTHER
    }

    /** The current connection. */
    public static final class NetworkInfo {
        public final NetworkType networkType;

        public NetworkInfo(NetworkType networkType) {
            this.networkType = networkType;
        }
    }

    private NetworkUtil() {
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        NetworkType type;
        // No active network or no manager gives NONE.
        if (capabilities == null) {
            type = NetworkType.NONE;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            type = NetworkType.ETHERNET;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            type = NetworkType.WIFI;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            type = NetworkType.CELLULAR;
        } else {
            type = NetworkType.OTHER;
        }
        return new NetworkInfo(type);
    }

    /** The device has a connection that reaches the internet. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        // Checks only that the network declares the internet capability; it does not require the
        // network to be validated, and it makes no request.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private static NetworkCapabilities activeCapabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so callers then see no network instead of an
        // exception.
        if (manager == null) {
            return null;
        }
        Network network = manager.getActiveNetwork();
        // A network can drop between these two calls, so getNetworkCapabilities may also return
        // null.
        return network == null ? null : manager.getNetworkCapabilities(network);
    }
}
