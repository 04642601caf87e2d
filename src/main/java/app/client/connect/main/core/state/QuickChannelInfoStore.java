/*
 * Holds process-wide flags for the quick channel info banner, shared through a single instance.
 */
package app.client.connect.main.core.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Flags of the quick channel info banner, such as whether it was shown for the playback.
 */
public final class QuickChannelInfoStore {
    private static final QuickChannelInfoStore INSTANCE = new QuickChannelInfoStore();

    /**
     * ConcurrentHashMap accepts no null keys or values, so a flag can be cleared only by removing
     * its key.
     */
    public final Map<String, Boolean> flags = new ConcurrentHashMap<>();

    public static QuickChannelInfoStore getInstance() {
        return INSTANCE;
    }
}
