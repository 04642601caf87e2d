// Stand-in for the Countly analytics SDK: user data; custom data set here is kept once save() is called.
package ly.count.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserData {
    private static Map<String, Object> pendingCustomData;

    private final Map<String, Object> savedCustomData = new HashMap<>();

    /** Sets the custom data to be stored by the next save(). */
    public static synchronized void setCustomData(Map<String, Object> customData) {
        pendingCustomData = customData == null ? null : new HashMap<>(customData);
    }

    /** Stores the custom data set since the last save. */
    public void save() {
        synchronized (UserData.class) {
            if (pendingCustomData != null) {
                savedCustomData.putAll(pendingCustomData);
                pendingCustomData = null;
            }
        }
    }
}
