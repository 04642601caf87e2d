/*
 * Keeps one recording list per kind in a mutable map, empty until a caller stores the lists.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording

/**
 * The lists of recordings the manage-recordings screen shows, one per kind.
 */
class ManageRecordingsModel {

    enum class RecordingType {
        RECORDED,
        SCHEDULED,
        SERIES
    }

    val recordingLists: MutableMap<RecordingType, List<Recording>> = HashMap()
}
