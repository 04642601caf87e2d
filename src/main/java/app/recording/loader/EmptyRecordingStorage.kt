/*
 * Stands in as the RecordingStorage before a real storage is set up. Writes and clears are
 * silently ignored. Most lookups report the uninitialized state and then return null or an empty
 * list. Reports go through RecordingLoaderUninitialized.logStateError. It sends a new report only
 * when the login status differs from the one it last reported, so repeated lookups under one
 * status produce a single report. The usage summary methods never report.
 */
package app.recording.loader

import app.recording.storage.RecordingStorage
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesRecording

class EmptyRecordingStorage : RecordingStorage {
    /**
     * Every null- or list-returning lookup here calls this first. Deduplication by login status
     * happens inside logStateError, not here.
     */
    internal fun checkInitialized() {
        RecordingLoaderUninitialized.logStateError("RecordingStorage not initialized.")
    }

    /**
     * Write, update, delete and clear operations drop their input without reporting. Callers see
     * no error, and nothing is persisted, so a later read cannot return it.
     */
    override fun insertRecordings(recs: Collection<Recording>) { /* noop */ }
    override fun updateRecordings(recs: Collection<Recording>) { /* noop */ }
    /**
     * Single-item lookups report and then return null. Callers must treat this the same as an
     * unknown ID.
     */
    override fun getRecording(recId: String?): Recording? { checkInitialized(); return null }
    override fun getRecordingBySharedRef(sharedRef: String?): Recording? { checkInitialized(); return null }
    override fun getRecordingByProgram(programId: String?): Recording? { checkInitialized(); return null }
    /**
     * List lookups return Kotlin's read-only emptyList, so callers must not try to add to the
     * result.
     */
    override fun getRecordingIdsForSeries(seriesId: String?): List<String> { checkInitialized(); return emptyList() }
    override fun setLastRecordingsSync(timestamp: Long) { /* noop */ }
    override fun updateRecording(rec: Recording) { /* noop */ }
    override fun clearRecordings() { /* noop */ }
    override fun deleteRecording(rec: Recording) { /* noop */ }

    override fun insertSeriesRecordings(updated: Collection<SeriesRecording>) { /* noop */ }
    override fun clearSeriesRecordings() { /* noop */ }
    override fun deleteSeriesRecordings(seriesId: String) { /* noop */ }
    override fun getSeriesRecording(seriesId: String?): SeriesRecording? { checkInitialized(); return null }
    override fun getSeriesRecordingIds(seriesId: String?): List<String> { checkInitialized(); return emptyList() }
    override fun getScheduledEpisodeBySharedRef(sharedRef: String): ScheduledEpisode? { checkInitialized(); return null }
    override fun getAllSeriesRecordings(): Collection<SeriesRecording> { checkInitialized(); return emptyList() }
    override fun updateSeriesRecording(seriesRecording: SeriesRecording) { /* noop */ }
    override fun getSeriesRecordingsBySharedRef(sharedRef: String?): List<SeriesRecording> { checkInitialized(); return emptyList() }
    /**
     * Returns a freshly constructed summary on every call rather than null and does not report.
     * Saving or clearing the summary has no effect.
     */
    override fun getUsageSummary(): RecordingUsageSummary { return RecordingUsageSummary() }
    override fun saveUsageSummary(recordingUsageSummary: RecordingUsageSummary) { }
    override fun clearUsageSummary() { }
    override fun getScheduledEpisodeByProgram(programId: String): ScheduledEpisode? { checkInitialized(); return null }
    override fun insertSeriesRecording(newRecording: SeriesRecording) { }
    override fun getSeriesRecordingGroup(seriesId: String?): List<String> { checkInitialized(); return emptyList() }
    override fun getRecordingsBySeriesAndChannels(seriesId: String, programGuidesId: List<String>): List<Recording> { checkInitialized(); return emptyList() }
    override fun setLastUsageSync(timestamp: Long) { /* noop */ }
    override fun updateSeriesPrograms(guidesId: List<String>, programs: List<ScheduledEpisode>) { /* noop */ }
    override fun updateSeriesEpisodes(seriesId: String?) { /* noop */ }
    override fun removeSeriesRecordings(guidesId: List<String>) { /* noop */ }
    override fun getRecordingIdsBySharedRef(sharedRef: String?): List<String> { checkInitialized(); return emptyList() }
    override fun clearAll() { /* noop */ }
}
