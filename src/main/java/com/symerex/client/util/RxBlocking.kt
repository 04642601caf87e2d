package com.symerex.client.util

import rx.Single

/**
 * Runs the Single on the calling thread and returns its value. A failure is thrown as an
 * [java.util.concurrent.ExecutionException] whose cause is the Single's error.
 */
fun <T> Single<T>.runBlocking(): T = toObservable().toBlocking().toFuture().get()
