/*
 * Forwards each QuotaChange it receives, null included, to the owner's recordings LiveData through
 * postValue, which works from any thread.
 */
package app.playback.resume

import app.recording.loader.QuotaChange
import rx.functions.Action1

class RecordingCallback<T> (owner: RecordingViewModel) :
        Action1<QuotaChange> {
    val owner: RecordingViewModel

    init {
        this.owner = owner
    }

    override fun call(recording: QuotaChange?) {
        owner.recordings.postValue(recording)
    }
}
