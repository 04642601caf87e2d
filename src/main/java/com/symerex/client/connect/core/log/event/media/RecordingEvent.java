/*
 * Builds a log event with a name the caller chooses, used for both the event and its payload, and
 * carries only user and content info.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.event.EventPayload;

import app.remotelog.LogEvent;

public class RecordingEvent extends LogEvent {

    public RecordingEvent(String eventName) {
        super(eventName);

        EventPayload.Builder builder = new EventPayload.Builder(eventName);

        builder.userInfo();
        builder.contentInfo();

        mPayload = builder.payload;
    }
}
