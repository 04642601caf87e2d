/*
 * Loads the active profile's recordings into storage. It pages through the individual recordings,
 * storing each page as it arrives, and then fetches and stores the series recordings. The load
 * races a stop signal, and a volatile string tracks its state for any thread to read. The token
 * and profile are read from the app component at each request, not kept. A single-program lookup
 * builds its request only when subscribed.
 */
package app.recording.loader

import app.recording.storage.RecordingStorage
import app.remotelog.EventTracker
import app.text.TextBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.Recording
import rx.Completable
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * Loads the active profile's recordings page by page (guide v5.3, RecordingsPageSubscribe) and
 * then its series recordings (SeriesRecordingsFetch, SeriesRecordingsStore) into the storage.
 */
class RecordingLoaderImpl(private val guideApi: GuideAPI, val storage: RecordingStorage) : RecordingLoader {

    /**
     * The guide API with the Authorization header value and the profile id to ask it with.
     */
    class Api(val guideApi: GuideAPI, val token: String, val profile: String)

    /**
     * Publishes each change of the series recordings.
     */
    class SeriesState {
        val subject: PublishSubject<SeriesRecordingUpdate> = PublishSubject.create()
    }

    /**
     * fetchSeriesRecordings hands out this subject, so only subscribers already present see an
     * update; earlier ones are not replayed.
     */
    val seriesState = SeriesState()

    /**
     * Volatile because the load writes it on an io thread while getLoadState may be called from
     * any thread.
     */
    @Volatile
    private var loadState = "not_started"

    /**
     * A PublishSubject keeps nothing, so stop() with no load running has no effect on a load
     * started later.
     */
    private val stopSignal: PublishSubject<Any> = PublishSubject.create()

    /**
     * Read anew for each request, so a new token or profile is used at once.
     */
    fun getRecordingApi(): Api {
        // The access token gets the "Bearer " prefix here, so callers pass the value straight into
        // the Authorization header.
        val component = AppManager.appComponent
        return Api(guideApi, "Bearer " + component.getAuthController().getAccessToken(),
                component.getProfileManager().getActiveProfileId())
    }

    override fun initialize(): Completable {
        // Each page is written to storage as soon as it arrives, so a load that stops partway
        // leaves the pages already fetched in storage.
        val recordings = Observable.create(RecordingsPageSubscribe(RecordingsPageSource(this)))
                .doOnNext { page -> storage.insertRecordings(page) }
                .toCompletable()
        // defer builds the series request only after the recordings finish, so it uses the token
        // and profile current then.
        val series = Single.defer(SeriesRecordingsFetch(this))
                .doOnSuccess(SeriesRecordingsStore(this))
                .doOnError(SeriesLoadErrorLogger)
                .toCompletable()
        // stop() ends a running load.
        return Completable.amb(recordings.andThen(series), stopSignal.first().toCompletable())
                .doOnSubscribe { loadState = "in_progress" }
                .doOnCompleted { loadState = "completed" }
                .doOnError { e ->
                    loadState = "error"
                    // Logged only on error. A load ended by stop() counts as completed, since the
                    // stop branch of amb completes normally.
                    EventTracker.getInstance().log("RecordingLoader", EventConstants.LogLevel.ERROR,
                            TextBuilder.withThrowable("Error loading recordings ", e))
                }
                .subscribeOn(Schedulers.io())
    }

    override fun fetchRecordingForProgram(programId: String): Single<Recording> {
        // Deferred so the token and profile are read at subscription time, not when the Single is
        // built.
        return Single.defer {
            val api = getRecordingApi()
            val component = AppManager.appComponent
            // Asks for all recordings of the account and active profile that match this program
            // id.
            api.guideApi.getListSingleRecording(component.getProfileManager().getAccountId(), api.profile, "all",
                    null, null, programId, null, null, null, false)
                    .toSingle()
                    .map { response -> response?.recording?.firstOrNull() }
        }
    }

    override fun fetchSeriesRecordings(): Observable<SeriesRecordingUpdate> = seriesState.subject

    override fun getLoadState(): String = loadState

    override fun stop() {
        // Reaches only a load that is subscribed at this moment.
        stopSignal.onNext(Unit)
    }

    override fun reset() {
        // Stops first and only then sets the state, so the final state is "not_started" and not
        // the state a stopped load reports.
        stop()
        loadState = "not_started"
    }
}
