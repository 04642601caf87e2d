/*
 * Holds one channel's outcome of a series request: the rule when it succeeded, or the error.
 */
package com.symerex.client.rest.data;

import com.symerex.platform.identity.dto.ErrorWrapper;

/**
 * The result of a series recording request on one channel: the rule, or the error.
 */
public class SeriesRecordingInfo {
    public String channel_id;
    public SeriesRecording series_recording;
    public ErrorWrapper error;
}
