/*
 * Gives a Func1 that takes the first recording of a recordings response, for use in Rx chains.
 */
package app.recording.loader.api

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingsResponse
import rx.functions.Func1

/**
 * The first recording of a recordings answer; null when it has none.
 */
object FirstRecordingExtractor : Func1<RecordingsResponse, Recording?> {
    /**
     * Null when the response, its list, or both are null, or when the list is empty.
     */
    override fun call(response: RecordingsResponse?): Recording? = response?.recording?.firstOrNull()
}
