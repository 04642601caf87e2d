/*
 * Sends each tracker event to Countly on the sink's own thread. Events named "Update Custom Data"
 * (case ignored) are saved as Countly user custom data. All others are recorded as Countly events
 * with the payload map as segmentation and a count of 1.
 */
package app.remotelog.sink;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.remotelog.LogEvent;

import java.util.Map;
import java.util.Set;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.UserData;

public class CountlySink extends AsyncEventSink {
    public static final String TAG = "d";

    @Override
    public void processEvent(LogEvent event) {
        // Requires a payload; a null mPayload throws on the sink thread.
        Map segmentation = event.mPayload.mPayloadContainer;
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE,
                event.mEventName + " : " + segmentation);
        if ("Update Custom Data".equalsIgnoreCase(event.mEventName)) {
            // Custom data updates are stored as Countly user data.
            for (Map.Entry entry : (Set<Map.Entry>) segmentation.entrySet()) {
                // Each entry is written back into the same map, and setCustomData gets the whole
                // map on each pass, so the map's own contents are what is saved.
                segmentation.put(entry.getKey(), entry.getValue());
                UserData.setCustomData(segmentation);
            }
            Countly.userData.save();
        } else {
            Countly.sharedInstance().recordEvent(event.mEventName, segmentation, 1);
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The format has no placeholder, so String.format ignores the argument and the error's
        // message does not appear in the logged text.
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR,
                "Countly logging error", e.getMessage());
    }
}
