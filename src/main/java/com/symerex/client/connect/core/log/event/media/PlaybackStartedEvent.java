/*
 * Builds a "Playback Started" log event whose payload holds content, media and user info plus
 * media stats. It then writes that payload as a debug log line tagged "playback_started".
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.EventPayload;

import app.remotelog.LogEvent;
import app.remotelog.EventTracker;

public class PlaybackStartedEvent extends LogEvent {
    public PlaybackStartedEvent() {
        super("Playback Started");

        EventPayload.Builder builder = new EventPayload.Builder("Playback Started");

        builder.contentInfo();
        builder.mediaInfo();
        builder.mediaStats();
        builder.userInfo();
        mPayload = builder.payload;

        EventTracker.getInstance().log("playback_started", EventConstants.LogLevel.DEBUG, mPayload.toString());
    }
}
