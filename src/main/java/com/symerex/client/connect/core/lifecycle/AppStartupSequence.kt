package com.symerex.client.connect.core.lifecycle

import app.client.core.base.common.di.schedulers.AppSchedulers
import app.client.core.base.common.tasks.startup.SequenceProvider
import j0.h0_2
import j0.i
import rx.subjects.PublishSubject

class AppStartupSequence(
    val sequenceProvider: SequenceProvider,
    val schedulerProvider: AppSchedulers
) {

    var eventSubject: PublishSubject<Unit> = PublishSubject.create()
    var events: i = eventSubject.b().S()
    var state: SequenceState = SequenceState.UNINITIALIZED
    var subscription: h0_2? = null

    fun unsubscribe() {
        // An INITIALIZED state survives unsubscribing; only an unfinished sequence drops back to
        // UNINITIALIZED.
        if (state != SequenceState.INITIALIZED) {
            state = SequenceState.UNINITIALIZED
        }

        subscription?.unsubscribe()
        subscription = null
    }

    fun reset() {
        unsubscribe()

        // Unlike unsubscribe alone, this also clears an INITIALIZED state.
        state = SequenceState.UNINITIALIZED

    }

    companion object {
        @JvmStatic
        fun resetSubject(seq: AppStartupSequence) {
            val newSub = PublishSubject.create<Unit>()
            seq.eventSubject = newSub
            seq.events = newSub.b().S()
        }
    }

    enum class SequenceState {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }
}
