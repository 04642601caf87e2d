package app.recording.loader

import com.symerex.client.rest.data.SeriesRecording

/**
 * The series recordings before and after a load, so listeners can tell what was added or removed.
 */
data class SeriesRecordingUpdate(val previous: Collection<SeriesRecording>,
                                 val current: Collection<SeriesRecording>)
