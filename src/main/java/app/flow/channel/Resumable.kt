/*
 * Exposes a continuation and a cancellation flag, and lets a caller resume with an exception.
 */
package app.flow.channel

import kotlin.coroutines.Continuation

interface Resumable <in R> {
    val continuation: Continuation<R>
    val isCancelled: Boolean
    fun resumeWithException(e: Throwable)
}
