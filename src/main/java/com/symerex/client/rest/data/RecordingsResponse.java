/*
 * Holds the recordings answer: single recordings, series rules and, with the full list, the usage
 * summary. Both lists start empty, so an omitted list reads as empty rather than null.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the user's recordings: individual recordings and series recording rules, each list
 * present when the request asks for it.
 */
public class RecordingsResponse {
    public List<Recording> recording = new ArrayList<>();
    public List<SeriesRecording> series_recording = new ArrayList<>();
    /**
     * The account's recording time, allotted and used; sent with the full list of recordings.
     */
    public RecordingUsageSummary recording_usage_summary;

    /**
     * Returns the live list, not a copy, so changing it changes this response.
     */
    public List<Recording> getRecordings() {
        return recording;
    }
}
