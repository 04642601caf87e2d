/*
 * Extends the platform DTO with an across-all-channels flag and a constructor that sets the
 * inherited fields, so one call builds a complete per-channel entry of a series recording request.
 */
package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

/**
 * The wire entity for one channel of a series recording request, built from the app's series
 * recording group. A series recorded on every channel is sent as one entry with no channel id and
 * the across-all flag set.
 */
public class CreateSeriesChannelInfo extends com.symerex.platform.guide.dto.CreateSeriesChannelInfo {

    @SerializedName("is_series_across_all_channels")
    public Boolean isSeriesAcrossAllChannels = false;

    public CreateSeriesChannelInfo(String channelId, boolean allowRepeatRecording, Integer postRollDuration,
                                   boolean isSeriesAcrossAllChannels) {
        this.channelId = channelId;
        this.allowRepeatRecording = allowRepeatRecording;
        // A null post-roll is sent as 0, not null; for example, passing null yields
        // postRollDuration 0, while 120 stays 120.
        this.postRollDuration = postRollDuration != null ? postRollDuration : 0;
        this.isSeriesAcrossAllChannels = isSeriesAcrossAllChannels;
    }
}
