/*
 * Builds a "Playback Ended" log event whose payload combines the tracker's buffering info with
 * user, content and media info and media stats. It then writes that payload as a debug log line
 * tagged "playback_ended".
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.EventPayload;

import app.remotelog.LogEvent;
import app.remotelog.EventTracker;

public class PlaybackEndedEvent extends LogEvent {
    public PlaybackEndedEvent() {
        super("Playback Ended");

        EventPayload.Builder builder = new EventPayload.Builder("Playback Ended");

        builder.put(EventTracker.getInstance().bufferingInfo);
        builder.userInfo();
        builder.contentInfo();
        builder.mediaInfo();
        builder.mediaStats();

        mPayload = builder.payload;

        EventTracker.getInstance().log("playback_ended", EventConstants.LogLevel.DEBUG, mPayload.toString());
    }
}
