/*
 * Declares what the recording manager needs from a loader: a full load, a single-program lookup, a
 * stream of series changes, a load state, and stop and reset.
 */
package app.recording.loader

import com.symerex.client.rest.data.Recording
import rx.Completable
import rx.Observable
import rx.Single

/**
 * Loads the account's recordings from the server into the recording storage. The recording manager
 * starts and stops it and asks it for the recording of a single program;
 * RecordingLoaderUninitialized stands in until the real loader is set.
 */
interface RecordingLoader {

    /**
     * Loads every recording and series recording of the active profile into storage.
     */
    fun initialize(): Completable

    /**
     * The recording of the program as the server has it now; null when there is none.
     */
    fun fetchRecordingForProgram(programId: String): Single<Recording>

    /**
     * The changes of the series recordings, each time they are loaded.
     */
    fun fetchSeriesRecordings(): Observable<SeriesRecordingUpdate>

    /**
     * "not_started", "in_progress", "completed" or "error".
     */
    fun getLoadState(): String

    /**
     * Ends a load in progress.
     */
    fun stop()

    /**
     * Ends a load and puts the state back to "not_started".
     */
    fun reset()
}
