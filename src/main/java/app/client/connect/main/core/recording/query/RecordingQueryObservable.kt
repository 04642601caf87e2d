package app.client.connect.main.core.recording.query

import rx.Observable

/**
 * A query of the stored recordings as a stream: each subscriber gets the rows the query finds at
 * subscription time. The stream id is the caller's tag for the screen or list it feeds.
 */
open class RecordingQueryObservable<T>(val streamId: Long, onSubscribe: OnSubscribe<List<T>>) : Observable<List<T>>(onSubscribe)
