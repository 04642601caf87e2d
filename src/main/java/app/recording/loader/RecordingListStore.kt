/*
 * Rx action that stores each emitted recording list in the model under the fixed recording type,
 * replacing any list already kept for that type.
 */
package app.recording.loader

import com.symerex.client.connect.core.recording.ManageRecordingsModel
import com.symerex.client.connect.core.recording.ManageRecordingsModel.RecordingType
import com.symerex.client.rest.data.Recording
import rx.functions.Action1

class RecordingListStore<T>(
        val model: ManageRecordingsModel,
        val recordingType: RecordingType
) : Action1<List<Recording>> {

    override fun call(recordings: List<Recording>) {
        model.recordingLists[recordingType] = recordings
    }
}
