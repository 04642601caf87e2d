/*
 * A named event carried through EventTracker's subject to the sinks; the payload is set
 * separately.
 */
package app.remotelog;

import com.symerex.client.connect.core.log.event.EventPayload;

public class LogEvent {
    public EventPayload mPayload;
    public String mEventName = "";

    public LogEvent(String eventName) {
        mEventName = eventName;
    }
}
