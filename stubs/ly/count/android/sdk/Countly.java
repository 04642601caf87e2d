// Stand-in for the Countly analytics SDK: recorded events are kept in memory; nothing is sent anywhere.
package ly.count.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    /** The user's profile data, custom data included. */
    public static UserData userData = new UserData();

    private final List<Event> events = new ArrayList<>();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    /** Records one event with its segmentation (copied) and count. */
    public synchronized void recordEvent(String key, Map<String, Object> segmentation, int count) {
        events.add(new Event(key, segmentation == null ? null : new HashMap<>(segmentation), count));
    }

    /** For tests: the segmentation of each event recorded under the key, in order. */
    public synchronized List<Map<String, Object>> segmentationsOf(String key) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Event event : events) {
            if (event.key.equals(key)) {
                found.add(event.segmentation);
            }
        }
        return found;
    }

    private static final class Event {
        final String key;
        final Map<String, Object> segmentation;
        final int count;

        Event(String key, Map<String, Object> segmentation, int count) {
            this.key = key;
            this.segmentation = segmentation;
            this.count = count;
        }
    }
}
