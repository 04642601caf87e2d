/*
 * Like launch, except that the launchWith block also receives a value of type Q.
 */
package app.flow.channel

import kotlin.coroutines.Continuation

interface ChannelBuilderWith<Q> {
    fun <R> launchWith(cc: Resumable<in R>, block: (Q, Continuation<in R>)->Any?)
}
