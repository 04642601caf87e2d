/*
 * Holds a startup sequence's state, the subscription running it, and a completable built from a
 * subject, which completes or errors when that subject does. resetSubject swaps in a fresh subject
 * and rebuilds events, so events read earlier stay tied to the old subject.
 */
package com.symerex.client.connect.core.lifecycle

import app.di.providers.schedulers.AppSchedulers
import app.client.core.base.common.tasks.startup.SequenceProvider
import rx.Subscription
import rx.Completable
import rx.subjects.PublishSubject

class AppStartupSequence(
    val sequenceProvider: SequenceProvider,
    val schedulerProvider: AppSchedulers
) {

    var eventSubject: PublishSubject<Unit> = PublishSubject.create()
    var events: Completable = eventSubject.asObservable().toCompletable()
    var state: SequenceState = SequenceState.UNINITIALIZED
    var subscription: Subscription? = null

    fun unsubscribe() {
        // State survives unsubscribe once INITIALIZED; only reset forces it back to UNINITIALIZED.
        if (state != SequenceState.INITIALIZED) {
            state = SequenceState.UNINITIALIZED
        }

        subscription?.unsubscribe()
        subscription = null
    }

    fun reset() {
        unsubscribe()

        state = SequenceState.UNINITIALIZED

    }

    companion object {
        @JvmStatic
        fun resetSubject(seq: AppStartupSequence) {
            val newSub = PublishSubject.create<Unit>()
            seq.eventSubject = newSub
            seq.events = newSub.asObservable().toCompletable()
        }
    }

    enum class SequenceState {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }
}
