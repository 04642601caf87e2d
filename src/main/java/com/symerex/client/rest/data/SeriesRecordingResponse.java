/*
 * Wraps the per-channel outcomes for one series id, with one entry per channel.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to creating or changing a series recording, per channel.
 */
public class SeriesRecordingResponse {
    public String series_id;
    public List<SeriesRecordingInfo> series_recording_info = new ArrayList<>();
}
