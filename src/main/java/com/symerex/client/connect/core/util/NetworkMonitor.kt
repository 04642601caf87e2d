/*
 * Waits up to a timeout for the network to go down by racing a delay against a coroutine that
 * suspends on a pre-locked mutex until a disconnect listener releases it.
 */
package com.symerex.client.connect.core.util

import app.epg.helpers.NetworkDisconnectListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Mutex

class NetworkMonitor(val networkManager: NetworkManager) {

    enum class AwaitDisconnectResult {
        NETWORK_DISCONNECTED,
        TIMEOUT
    }

    /**
     * Waits for [seconds] for the network to disconnect. Returns [AwaitDisconnectResult.NETWORK_DISCONNECTED]
     * if the network is or becomes disconnected before the timeout. Otherwise returns
     * [AwaitDisconnectResult.TIMEOUT].
     */
    suspend fun awaitNetworkDisconnect(seconds: Long): AwaitDisconnectResult {
        // Converted to milliseconds, so 5 seconds becomes 5000 ms.
        val delayJob = CoroutineScope(Dispatchers.IO).launch { delay(seconds * 1000) }
        val disconnect = CoroutineScope(Dispatchers.IO).async { networkDisconnectAsync() }

        try {
            // The first clause to complete picks the result.
            return select<AwaitDisconnectResult> {
                delayJob.onJoin { AwaitDisconnectResult.TIMEOUT }
                disconnect.onAwait { AwaitDisconnectResult.NETWORK_DISCONNECTED }
            }
        } finally {
            // Both coroutines run in detached scopes, so the loser is cancelled here, even when
            // the caller itself is cancelled.
            delayJob.cancel()
            disconnect.cancel()
        }
    }

    private suspend fun networkDisconnectAsync() {
        // Starts locked; the listener unlocks it once the network goes down.
        val lock = Mutex(true)
        val listener = object : NetworkDisconnectListener {
            override fun onNetworkDisconnected() {
                networkManager.listeners.remove(this)
                lock.unlock(null)
            }
        }
        // Added before the connection check so a disconnect in between still releases the mutex.
        networkManager.listeners.add(listener)

        try {
            if (networkManager.isConnected()) {
                // Suspends until the listener unlocks; if already disconnected the function
                // returns at once.
                lock.lock(null)
            }
        } finally {
            // Also runs when the wait is cancelled on timeout, so no listener is left behind.
            networkManager.listeners.remove(listener)
        }
    }
}
