/*
 * Callback run when the device loses its network connection.
 */
package app.epg.helpers;

/**
 * Told when the device's network goes down.
 */
public interface NetworkDisconnectListener {
    void onNetworkDisconnected();
}
