/*
 * Keeps a recording only when its series_id maps to a non-null value in the map; a null recording
 * throws.
 */
package app.recording.loader

import com.symerex.client.rest.data.Recording
import rx.functions.Func1

class SeriesIdFilter<T, R>(val seriesIdMap: HashMap<String, String>) : Func1<Recording, Boolean> {

    override fun call(recording: Recording?): Boolean {
        return seriesIdMap[recording!!.series_id] != null
    }
}
