/*
 * Joins episode recordings with the series that were loaded for them, for use as a flatMap step.
 * The upstream hands over an untyped list. Only its SeriesData elements are indexed, and the
 * mapper is then run once per recording against that index.
 */
package app.client.connect.main.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesData
import rx.Observable
import rx.functions.Func1

/**
 * Turns episode recordings into content items once their series are loaded: the loaded series are
 * put in a map by id, and the mapper builds each item from its recording and that map. Every
 * recording gives one item, in order, whether or not its series was found.
 */
class SeriesRecordingContentMapper(
        private val recordings: List<Recording>,
        private val mapper: (Recording, Map<String, SeriesData>) -> ContentData
) : Func1<List<*>, Observable<ContentData>> {

    override fun call(seriesList: List<*>): Observable<ContentData> {
        val seriesMap = HashMap<String, SeriesData>()
        // Elements of other types and series without an id are skipped. When two series share an
        // id, the later one replaces the earlier.
        seriesList.filterIsInstance<SeriesData>().forEach { series -> series.id?.let { seriesMap[it] = series } }
        // All items are built eagerly here, before any subscriber receives the first one.
        return Observable.from(recordings.map { mapper(it, seriesMap) })
    }
}
