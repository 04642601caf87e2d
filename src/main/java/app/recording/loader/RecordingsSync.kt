/*
 * Reconciles local recordings with a freshly fetched list. First, previous recordings missing from
 * the fetched list are deleted locally. Then every fetched recording is applied as an update.
 */
package app.recording.loader

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import rx.functions.Action1

class RecordingsSync(private val previous: List<Recording>) : Action1<List<Recording>> {
    override fun call(fetched: List<Recording>) {
        // Membership uses Recording equality through contains, scanning the fetched list for each
        // previous item. With n previous and m fetched recordings, that is up to n×m comparisons.
        fetched.let { incoming ->
            // Delete previous recordings that are no longer in the fetched list
            previous.forEach { rec ->
                if (!incoming.contains(rec)) {
                    RecordingManager.updateLocalIndividualRecordings(rec,
                            "delete", false)
                }
            }

            // Update all fetched recordings
            incoming.forEach { rec ->
                RecordingManager.updateLocalIndividualRecordings(rec,
                        "update", false)
            }
        }
    }
}
