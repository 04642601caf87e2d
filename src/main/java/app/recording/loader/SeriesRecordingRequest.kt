/*
 * Carries only a series id and a TAG constant holding the class name.
 */
package app.recording.loader

/**
 * The recordings of one series: the programs recorded or scheduled individually for it are loaded
 * by RecordingProgramLoader.
 */
class SeriesRecordingRequest(val seriesId: String) {
    companion object {
        const val TAG = "SeriesRecordingRequest"
    }
}
