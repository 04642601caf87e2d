/*
 * When run, calls RecyclerHost.refreshRange for the host and recycler view over every index of the
 * policy registry's current entries.
 */
package app.ui.layout

import androidx.recyclerview.widget.RecyclerView

import app.playback.policy.PolicyRegistry

class RecyclerRangeRunnable(val host: RecyclerHost, val recyclerView: RecyclerView) : Runnable {
    override fun run() {
        RecyclerHost.refreshRange(host, recyclerView, PolicyRegistry.instance.getEntries().indices)
    }
}
