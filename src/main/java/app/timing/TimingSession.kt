/*
 * Measures two elapsed times from start() to stop() and appends them to the record's
 * startDurations and loadDurations lists. A zero timestamp means "not running".
 */
package app.timing

import app.util.TimeUtils

class TimingSession {

    var startTime = 0L

    var loadStartTime = 0L

    var record: TimingRecord? = null

    fun start() {
        // Calling start again before stop keeps the earlier timestamp, so the measured span covers
        // from the first start.
        if (startTime == 0L) {
            startTime = TimeUtils.now()
        }
        if (loadStartTime == 0L) {
            loadStartTime = TimeUtils.now()
        }
    }

    fun stop() {
        // With no record, stop does nothing and both timestamps stay set. A later stop with a
        // record then measures from the original start.
        record?.let {
            if (startTime > 0) {
                val duration: Long = TimeUtils.now() - startTime
                it.startDurations.add(duration)
                // Resetting to zero lets the next start() take a fresh timestamp.
                startTime = 0
            }
            if (loadStartTime > 0) {
                val loadDuration: Long = TimeUtils.now() - loadStartTime
                it.loadDurations.add(loadDuration)
                loadStartTime = 0
            }
        }
    }
}
