/*
 * Builds a log event named "Update Custom Data" whose payload carries the custom-data section held
 * in the tracker's event context.
 */
package com.symerex.client.connect.core.log.event.context;

import com.symerex.client.connect.core.log.event.EventPayload;

import app.remotelog.LogEvent;
import app.remotelog.EventTracker;

public class UpdateCustomDataEvent extends LogEvent {

    public UpdateCustomDataEvent() {
        super("Update Custom Data");

        EventPayload.Builder builder = new EventPayload.Builder("Update Custom Data");

        builder.put(EventTracker.getInstance().eventContext.customData);

        mPayload = builder.payload;
    }
}
