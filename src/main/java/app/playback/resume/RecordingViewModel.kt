/*
 * Subscribes to the recording manager's quota changes when the view model is built, and feeds each
 * change into the recordings LiveData through RecordingCallback. The subscription stays open until
 * onCleared.
 */
package app.playback.resume

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di.providers.AppComponentImpl
import app.recording.loader.QuotaChange
import com.symerex.client.connect.core.AppManager
import rx.Subscription

class RecordingViewModel : ViewModel() {

    val recordings: MutableLiveData<QuotaChange> = MutableLiveData<QuotaChange>()

    /**
     * The cast throws ClassCastException if the dependency provider is any other type.
     */
    val recordingManager = (AppManager.dependencyProvider as AppComponentImpl.ServiceComponentImpl).getRecordingManager()

    var subscription: Subscription? = null

    init {
        subscription?.unsubscribe()
        subscription = recordingManager
                .getQuotaChanges()
                .subscribe(RecordingCallback<Any>(this))
    }

    /**
     * Unsubscribing here stops RecordingCallback from posting into a cleared view model.
     */
    override fun onCleared() {
        subscription?.unsubscribe()
        subscription = null
    }
}
