package app.util.timing

import app.util.TimeUtils
import rx.Subscriber

/**
 * Custom extension of the Subscriber class which requests items one at a time and records when it started.
 */
abstract class TimedSubscriber<T: Any?> : Subscriber<T>() {

    var startTime = 0L
    // while set, no further item is requested after the current one
    var paused = false
        
    /**
     * Starts the one-at-a-time flow; without this first request no item would arrive.
     */
    override fun onStart() {
        startTime = TimeUtils.now()
        request(1)
    }

    protected abstract fun process(value: T)

    final override fun onNext(value: T) {
        process(value)
        // Once paused, no new request is made, so emission stops until request() is called again.
        if(!paused) request(1)
    }
}
