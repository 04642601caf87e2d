/*
 * Declares the on-device store for individual recordings, series recording rules, scheduled
 * episodes and the usage summary, with lookups by id, shared reference, program and series. Series
 * calls work on series ids, and the per-channel rules hang off them, so a series can have several
 * rules and several recording ids. Separate clear methods empty each part, and clearAll empties
 * the whole store. Sync timestamps for recordings and usage are recorded by their own setters.
 */
package app.recording.storage;

import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.RecordingUsageSummary;
import com.symerex.client.rest.data.ScheduledEpisode;
import com.symerex.client.rest.data.SeriesRecording;

import java.util.Collection;
import java.util.List;

/**
 * On-device storage of the recordings: the individual recordings, the series recording rules, the
 * episodes the rules will record and the account's usage summary. The recording manager reads and
 * changes the recordings only through it; EmptyRecordingStorage stands in until the real one is set.
 */
public interface RecordingStorage {

    /**
     * Adds the recordings given. The loader calls it once for each page it fetches.
     */
    void insertRecordings(Collection<Recording> recs);

    void updateRecordings(Collection<Recording> recs);

    Recording getRecording(String recId);

    Recording getRecordingBySharedRef(String sharedRef);

    /** The recording made of the program, or null. */
    Recording getRecordingByProgram(String programId);

    /** The ids of the individual recordings that belong to the series. */
    List<String> getRecordingIdsForSeries(String seriesId);

    /**
     * Takes the time of the last recordings sync as a long supplied by the caller.
     */
    void setLastRecordingsSync(long timestamp);

    /** Saves the recording, replacing a stored one with the same id. */
    void updateRecording(Recording rec);

    void clearRecordings();

    void deleteRecording(Recording rec);

    /** Replaces every stored series recording with these. */
    void insertSeriesRecordings(Collection<SeriesRecording> updated);

    void clearSeriesRecordings();

    void deleteSeriesRecordings(String seriesId);

    SeriesRecording getSeriesRecording(String seriesRecordingId);

    /** The ids of the series recordings (one per channel) of the series. */
    List<String> getSeriesRecordingIds(String seriesId);

    ScheduledEpisode getScheduledEpisodeBySharedRef(String sharedRef);

    Collection<SeriesRecording> getAllSeriesRecordings();

    /** Saves the series recording, replacing a stored one with the same id. */
    void updateSeriesRecording(SeriesRecording seriesRecording);

    List<SeriesRecording> getSeriesRecordingsBySharedRef(String sharedRef);

    RecordingUsageSummary getUsageSummary();

    void saveUsageSummary(RecordingUsageSummary recordingUsageSummary);

    void clearUsageSummary();

    ScheduledEpisode getScheduledEpisodeByProgram(String programId);

    void insertSeriesRecording(SeriesRecording newRecording);

    /** The channel ids the series is recorded on. */
    List<String> getSeriesRecordingGroup(String seriesId);

    /** The individual recordings of the series on the channels. */
    List<Recording> getRecordingsBySeriesAndChannels(String seriesId, List<String> channelIds);

    /**
     * Takes the time of the last usage sync as a long supplied by the caller.
     */
    void setLastUsageSync(long timestamp);

    /** Replaces the scheduled episodes of the series with these programs. */
    void updateSeriesPrograms(List<String> seriesIds, List<ScheduledEpisode> programs);

    /**
     * Brings the series' scheduled episode recordings in line with its stored rules: scheduled
     * episodes on channels the series is no longer recorded on are dropped.
     */
    void updateSeriesEpisodes(String seriesId);

    /**
     * Removes the series recordings with these ids, and the episode recordings they had scheduled
     * (as the backend drops them).
     */
    void removeSeriesRecordings(List<String> seriesRecordingIds);

    List<String> getRecordingIdsBySharedRef(String sharedRef);

    void clearAll();
}
