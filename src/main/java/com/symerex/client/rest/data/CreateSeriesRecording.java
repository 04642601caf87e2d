/*
 * Builds the series recording body from plain strings by turning each device name into the
 * platform's RecordingDevices value and copying the channel entries into the inherited lists.
 */
package com.symerex.client.rest.data;

import com.symerex.platform.guide.dto.RecordingDevices;

import java.util.List;

/**
 * The body that creates a series recording, built from the app's values: device names as the
 * server spells them ("netpvr") and the per-channel entries.
 */
public class CreateSeriesRecording extends com.symerex.platform.guide.dto.CreateSeriesRecording {

    public CreateSeriesRecording(String seriesId, List<String> recordingDevices,
                                 List<CreateSeriesChannelInfo> channelInfos, String clientDeviceId) {
        this.seriesId = seriesId;
        // recordingDevices and channelInfos must not be null, because the loop and addAll would
        // throw. Device order is kept as given.
        for (String device : recordingDevices) {
            this.recordingDevices.add(RecordingDevices.fromValue(device));
        }
        // The entries are appended to the inherited list, so that list must already exist when
        // this constructor runs.
        this.createSeriesChannelInfos.addAll(channelInfos);
        this.clientDeviceId = clientDeviceId;
    }
}
