/*
 * Action that receives a Subscription, ignores it, and clears every recording list held by the
 * model.
 */
package app.recording.loader

import com.symerex.client.connect.core.recording.ManageRecordingsModel
import rx.Subscription
import rx.functions.Action1

class RecordingModelClearer<T>(val model: ManageRecordingsModel) : Action1<Subscription> {
    override fun call(t: Subscription?) {
        model.recordingLists.clear()
    }
}
