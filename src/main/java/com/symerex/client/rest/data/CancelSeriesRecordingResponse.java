/*
 * Carries the per-channel outcome list of a series-cancel request, where each entry names the
 * series and channel and holds an error object when that channel failed.
 */
package com.symerex.client.rest.data;

import com.symerex.platform.identity.dto.ErrorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to cancelling a series recording, per channel.
 */
public class CancelSeriesRecordingResponse {
    /**
     * Initialised empty, so when the key is absent from the JSON the list stays empty rather than
     * null.
     */
    public List<CancelSeriesChannelInfo> cancel_series_channel_info = new ArrayList<>();

    /**
     * The result on one channel: no error means it was cancelled there.
     */
    public static class CancelSeriesChannelInfo {
        public String series_id;
        public String channel_id;
        public ErrorWrapper error;
    }
}
