/*
 * Declares launch, which takes a Resumable and a block that receives a Continuation.
 */
package app.flow.channel

import kotlin.coroutines.Continuation

interface ChannelBuilder {
    fun <R> launch(cc: Resumable<in R>, block: (Continuation<in R>)->Any?)
}
