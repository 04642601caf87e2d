/*
 * Casts the input to a MutableList of ContentData and emits each element, the same flattening as
 * ContentListToObservableFunc.
 */
package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData

object IterableToObservableFunc : rx.functions.Func1<Any?, rx.Observable<ContentData>> {
    override fun call(o: Any?): rx.Observable<ContentData> =
            rx.Observable.from(o as MutableList<ContentData>)
}
