package app.media.postroll

import rx.internal.operators.OnSubscribeFromIterable

/**
 * Same flattening as for programs, applied to the season-filtered recordings list.
 */
object ContentListToObservableFunc : j0.j0.f<Any?, Any?> {
    override fun call(o: Any?): Any? =
            j0.u.W(OnSubscribeFromIterable(o as MutableList<*>))
}
