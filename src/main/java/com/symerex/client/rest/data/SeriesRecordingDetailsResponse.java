/*
 * Wraps the series rules; an omitted list reads as empty.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's series recording rules.
 */
public class SeriesRecordingDetailsResponse {
    public List<SeriesRecording> series_recording_details = new ArrayList<>();
}
