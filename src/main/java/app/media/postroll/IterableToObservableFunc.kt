package app.media.postroll

import rx.internal.operators.OnSubscribeFromIterable

/**
 * Flattens one emitted list into a stream of its elements; the input must be a MutableList or the
 * cast throws.
 */
object IterableToObservableFunc : j0.j0.f<Any?, Any?> {
    override fun call(o: Any?): Any? =
            j0.u.W(OnSubscribeFromIterable(o as MutableList<*>))
}
