/*
 * Stores fetched series recordings and publishes a change that pairs the series stored before the
 * fetch with the fetched details.
 */
package app.recording.loader

import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.rest.data.SeriesRecordingDetailsResponse
import rx.functions.Action1

class SeriesRecordingsStore(private val loader: RecordingLoaderImpl)
    : Action1<SeriesRecordingDetailsResponse> {
    override fun call(response: SeriesRecordingDetailsResponse) {
        EventTracker.getInstance().log("RecordingLoader",
                EventConstants.LogLevel.DEBUG, "Store series recordings")
        val update = response.series_recording_details
        // Must be read before insertSeriesRecordings so that the change compares the new details
        // with what was stored earlier.
        val stored = loader.storage.getAllSeriesRecordings()
        val change = SeriesRecordingUpdate(stored, update)
        loader.storage.insertSeriesRecordings(update)
        // Subscribers to the series subject are notified only after storage has been written.
        loader.seriesState.subject.onNext(change)
    }
}
