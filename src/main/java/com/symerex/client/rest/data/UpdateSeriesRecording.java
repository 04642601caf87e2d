/*
 * Turns create-style inputs into the update body. Each device string becomes a RecordingDevices
 * value, and each create channel entry becomes an UpdateSeriesChannelInfo, in input order.
 */
package com.symerex.client.rest.data;

import com.symerex.platform.guide.dto.RecordingDevices;
import com.symerex.platform.guide.dto.UpdateSeriesChannelInfo;

import java.util.List;

/**
 * The body that changes the rules of a series recording, built from the same per-channel entries
 * as a create.
 */
public class UpdateSeriesRecording extends com.symerex.platform.guide.dto.UpdateSeriesRecording {

    public UpdateSeriesRecording(String seriesId, List<String> recordingDevices,
                                 List<CreateSeriesChannelInfo> channelInfos) {
        this.seriesId = seriesId;
        // Adds to lists declared in the superclass, so those lists must already exist. An empty
        // device list adds nothing, and a null list throws.
        for (String device : recordingDevices) {
            this.recordingDevices.add(RecordingDevices.fromValue(device));
        }
        for (CreateSeriesChannelInfo info : channelInfos) {
            // Copies only the channel id, the repeat flag and the post-roll duration from each
            // create entry.
            UpdateSeriesChannelInfo update = new UpdateSeriesChannelInfo();
            update.channelId = info.channelId;
            update.allowRepeatRecording = info.allowRepeatRecording;
            update.postRollDuration = info.postRollDuration;
            this.updateSeriesChannelInfos.add(update);
        }
    }
}
