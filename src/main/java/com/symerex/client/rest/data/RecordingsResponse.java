package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the user's recordings: individual recordings and, when asked for, series
 * recording rules.
 */
public class RecordingsResponse {
    public List<Recording> recording = new ArrayList<>();
    public List<SeriesRecording> series_recording = new ArrayList<>();

    public List<Recording> getRecordings() {
        return recording;
    }

    public List<SeriesRecording> getSeriesRecordings() {
        return series_recording;
    }
}
