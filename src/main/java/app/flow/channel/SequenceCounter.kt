package app.flow.channel

import java.util.concurrent.atomic.AtomicLongFieldUpdater

/**
 * The counter starts at 1 and is volatile so readers see the latest value.
 */
class SequenceCounter{

    @Volatile
    private var number = 1L

    companion object{
        init {
            // The updater is created for "number" but not kept.
            AtomicLongFieldUpdater.newUpdater(SequenceCounter::class.java, "number")
        }
    }
}
