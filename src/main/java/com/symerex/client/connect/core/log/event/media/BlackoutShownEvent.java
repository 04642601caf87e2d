/*
 * Builds the blackout event's payload from the tracker's user and content sections plus its own
 * flag, and logs the change at DEBUG.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.EventPayload;

import app.remotelog.EventTracker;
import app.remotelog.LogEvent;

/**
 * Sent when the blackout overlay is shown over playback.
 */
public class BlackoutShownEvent extends LogEvent {
    public final boolean shown;

    public BlackoutShownEvent(boolean shown) {
        super("Blackout Shown");
        this.shown = shown;

        // The sinks read every event's payload, so this one carries the user and content too.
        EventPayload.Builder builder = new EventPayload.Builder("Blackout Shown");
        builder.userInfo();
        // Added after userInfo, so a content key with the same name replaces the user one.
        builder.contentInfo();
        mPayload = builder.payload;
        // Put after the sections, so this key wins over any section key with the same name.
        mPayload.mPayloadContainer.put("blackout_shown", shown);

        // The tracker drops this message when its own level is above DEBUG.
        EventTracker.getInstance().log("blackout_shown", EventConstants.LogLevel.DEBUG, "blackout shown: " + shown);
    }
}
