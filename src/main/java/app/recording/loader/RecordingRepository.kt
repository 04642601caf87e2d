/*
 * Loads recordings from the guide API into local storage and publishes series recording changes.
 * Each subscription to initialize() fetches the full list and stores the single recordings. It
 * then pairs the previously stored series recordings with the new ones in an update, stores them,
 * and emits that update on seriesRecordingPublisher. getLoadState reports the status string that
 * initialize's hooks advance.
 */
package app.recording.loader

import app.recording.loader.api.FirstRecordingExtractor
import app.client.connect.main.core.recording.api.RecordingApi
import app.recording.storage.RecordingStorage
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
     * Moves from not_started to in_progress on subscribe, then to completed or error; nothing here
     * sets it back.
     */
    private var status: String = "not_started"
    /**
     * A PublishSubject, so only subscribers present at emission time receive an update; later
     * subscribers miss earlier ones.
     */
    val seriesRecordingPublisher = PublishSubject.create<SeriesRecordingUpdate>()

    override fun fetchRecordingForProgram(programId: String): Single<Recording> {
        // Deferred, so the account and profile ids are read at subscription time and not when this
        // method is called.
        return Single.defer {
            api.guideAPI.getListSingleRecording(api.profileManager.getAccountId(), api.profileManager.getActiveProfileId(), "all", null, null, programId, null, null, null, false)
                    .toSingle()
                    .map(FirstRecordingExtractor)
        }
    }

    override fun fetchSeriesRecordings(): Observable<SeriesRecordingUpdate> = seriesRecordingPublisher

    override fun getLoadState(): String {
        return status
    }

    override fun initialize(): Completable {
        return Single.defer {
            api.guideAPI.getListAllRecording(api.profileManager.getAccountId(), api.profileManager.getActiveProfileId(), api.recordingFilter, null, null, null, null, null, null, false)
                    .toSingle()
        }
                .doOnSuccess {
                    val recordingsResponse = it.recordings
                    val seriesRecordingsResponse = it.seriesRecordings

                    recordingsResponse?.let {
                        it.recording?.let {
                            storage.insertRecordings(it)
                        }
                    }

                    seriesRecordingsResponse?.let {
                        it.series_recording?.let {
                            // Read before the insert, so the update carries the old set next to
                            // the new one.
                            val previousSeriesRecording = storage.getAllSeriesRecordings()
                            val seriesRecordingUpdate = SeriesRecordingUpdate(previousSeriesRecording, it)
                            storage.insertSeriesRecordings(it)
                            seriesRecordingPublisher.onNext(seriesRecordingUpdate)
                        }
                    }

                    status = "completed"
                }
                .doOnSubscribe { status = "in_progress" }
                .doOnError { status = "error" }
                .toCompletable()
    }

    fun onStart() {
    }

    override fun stop() {
    }

    override fun reset() {
    }
}
