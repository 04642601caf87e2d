/*
 * Flattens a list of ContentData into an Observable that emits each item; the input must be a
 * MutableList.
 */
package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData

object ContentListToObservableFunc : rx.functions.Func1<Any?, rx.Observable<ContentData>> {
    override fun call(o: Any?): rx.Observable<ContentData> =
            rx.Observable.from(o as MutableList<ContentData>)
}
