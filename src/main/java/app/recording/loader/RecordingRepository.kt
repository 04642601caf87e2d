package app.recording.loader

import app.recording.loader.api.FirstRecordingExtractor
import app.recording.loader.api.RecordingApi
import app.recording.loader.storage.RecordingStorage
import com.symerex.client.rest.data.Recording
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

class RecordingRepository(
        val api: RecordingApi,
        val storage: RecordingStorage
) : RecordingLoader {

    /**
     * Moves from not_started to in_progress on subscribe, then to completed or error.
     */
    private var status: String = "not_started"
    val seriesRecordingPublisher = PublishSubject.create<SeriesRecordingUpdate>()

    override fun loadRecording(programId: String): Single<Recording> {
        // defer builds the request per subscription, so each subscribe makes a fresh call.
        return Single.defer {
            api.guideAPI.getListSingleRecording(api.carrier(), api.product(), "all", null, null, programId, null, null, null, false)
                    .toSingle()
                    .map(FirstRecordingExtractor)
        }
    }

    override fun getSeriesRecordingUpdates(): Observable<SeriesRecordingUpdate> = seriesRecordingPublisher

    override fun getStatus(): String {
        return status
    }

    override fun refreshRecordings(): Completable {
        return Single.defer {
            api.guideAPI.getListAllRecording(api.carrier(), api.product(), api.recordingFilter, null, null, null, null, null, null, false)
                    .toSingle()
        }
                .doOnSuccess {
                    val recordingsResponse = it.recordings
                    val seriesRecordingsResponse = it.seriesRecordings

                    recordingsResponse?.let {
                        it.recording?.let {
                            storage.saveRecordings(it)
                        }
                    }

                    seriesRecordingsResponse?.let {
                        it.series_recording?.let {
                            // Read the old series list before saving, so the update carries both
                            // old and new.
                            val previousSeriesRecording = storage.seriesRecordings
                            val seriesRecordingUpdate = SeriesRecordingUpdate(previousSeriesRecording, it)
                            storage.saveSeriesRecordings(it)
                            // Published only after storage holds the new list. Absent series data
                            // emits nothing.
                            seriesRecordingPublisher.onNext(seriesRecordingUpdate)
                        }
                    }

                    // Set even when both lists were null and nothing was saved.
                    status = "completed"
                }
                .doOnSubscribe { status = "in_progress" }
                .doOnError { status = "error" }
                .toCompletable()
    }

    override fun onStart() {
    }

    override fun onStop() {
    }
}
