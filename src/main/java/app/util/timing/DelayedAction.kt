package app.util.timing

import java.util.concurrent.TimeUnit
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * An object designed to trigger an action after a delay so that processing does not occur every time a given action is
 * performed.
 */
class DelayedAction @JvmOverloads constructor(private val action: Runnable,
                                              private val errorHandler: Action1<Throwable>? = null,
                                              /**
                                               * Allows the duration of the delay to be customized.
                                               */
                                              private val delay: Long = 5,
                                              /**
                                               * Allows the unit of time for the duration of the delay to be customized
                                               * (i.e. seconds, milliseconds, minutes, etc.).
                                               */
                                              private val unit: TimeUnit = TimeUnit.SECONDS) {
    /**A subject who processes the delayed actions*/
    private val trigger = PublishSubject.create<Boolean>()
    /**
     * Held so a later schedule() can cancel the pending delay before starting a new one.
     */
    private var subscription: Subscription? = null

    /**
     * Subscribes to the trigger subject so that the action is run once the customizable delay has elapsed after a
     * trigger.  Any previous subscription is cancelled first.  Errors are passed to the error handler, if one is set.
     */
    fun schedule() {
        // Cancelling first means only the newest schedule() leads to a run, and earlier pending
        // triggers are dropped.
        if (null != subscription) {
            subscription!!.unsubscribe()
        }
        // The action runs on the computation scheduler once the delay has passed; with the
        // defaults that is 5 seconds.
        subscription = trigger.debounce(delay, unit, Schedulers.computation()).subscribe(Action1 { action.run() }, Action1 { error -> errorHandler?.call(error) })
        trigger.onNext(true)
    }

}
