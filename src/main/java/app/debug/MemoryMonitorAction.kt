/*
 * On each call of the Rx action, samples JVM heap use and the live thread count and writes free
 * memory and threads to the debug overlay. When MemoryStats reports low memory or many threads, it
 * also recolours the overlay and shows a leak warning.
 */
package app.debug

import android.graphics.Color
import app.epg.helpers.MemoryStats
import com.symerex.client.connect.core.trickery.DebugOverlay

class MemoryMonitorAction<T>(private val overlay: DebugOverlay) : rx.functions.Action1<Long> {

    override fun call(o: Long?) {
        val runtime = Runtime.getRuntime()

        // Dividing by 1048576 (1024 × 1024) gives whole megabytes, truncated; free memory is then
        // measured against maxMemory, not the current heap size.
        val heapUsed = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val heapTotal = runtime.maxMemory() / 1048576L

        val snap = MemoryStats(heapUsed, heapTotal, heapTotal - heapUsed, Thread.activeCount())

        overlay.freeMemView.text = "Free mem: ${snap.freeMemory} MB"
        overlay.threadsView.text = "Threads: ${snap.threadCount}"

        if (snap.isLowMemory || snap.isHighThreadCount) {
            overlay.setBackgroundColor(Color.parseColor("#55FF0000"))
            overlay.leakView.text = "!!!POTENTIAL LEAK!!!!"
        }
    }
}
