package app.epg.helpers

/**
 * a data class used to store basic memory usage statistics
 */
data class MemoryStats(val usedMemory: Long, val maxMemory: Long, val freeMemory: Long, val threadCount: Int) {

    /**
     * Strictly more than 200 threads counts as high.
     */
    val isHighThreadCount: Boolean = threadCount > HIGH_THREAD_COUNT

    /**
     * Float percentage, e.g. 10 free of 512 max gives about 1.95, below 2, so low. With maxMemory
     * 0 the result is NaN or infinity, which never counts as low.
     */
    val isLowMemory: Boolean = freeMemory.toFloat() * 100 / maxMemory < LOW_MEMORY_FREE_PERCENT

    companion object {
        private const val HIGH_THREAD_COUNT = 200
        private const val LOW_MEMORY_FREE_PERCENT = 2
    }
}
