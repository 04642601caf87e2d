/*
 * Builds an "Error" log event. The constructor first writes the code system, code and reason into
 * the tracker's shared error objects. It then adds user and content info and those error objects
 * to the payload. The new values therefore appear in the payload and also stay on the tracker for
 * later events.
 */
package com.symerex.client.connect.core.log.event.error;

import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.payload.error.ErrorInfo;

import app.remotelog.LogEvent;
import app.remotelog.EventTracker;

public class ErrorEvent extends LogEvent {
    /**
     *
     * @param errorCode error code
     * @param errorCodeSystem error code system
     * @param reasonClass reason for the error
     */
    public ErrorEvent(String errorCode, String errorCodeSystem, String reasonClass) {
        super("Error");

        // These writes must come before the builder.put calls below, which read these shared
        // objects.
        EventTracker.getInstance().errorDevInfo.ErrorCodeSystem = errorCodeSystem;
        ErrorInfo errorInfo = EventTracker.getInstance().errorInfo;
        errorInfo.ErrorReasonClass = reasonClass;
        errorInfo.ErrorCode = errorCode;

        EventPayload.Builder builder = new EventPayload.Builder("Error");

        builder.userInfo();
        builder.contentInfo();
        builder.put(EventTracker.getInstance().errorDevInfo);
        builder.put(EventTracker.getInstance().errorInfo);
        builder.put(EventTracker.getInstance().mediaErrorInfo);

        mPayload = builder.payload;
    }
}
