/*
 * One callback reports a deleted recording, which may be null.
 */
package app.recording.loader

import com.symerex.client.rest.data.Recording

/**
 * Told by the recording manager when a recording was deleted.
 */
interface RecordingListener {
    fun onRecordingDeleted(recording: Recording?)
}
