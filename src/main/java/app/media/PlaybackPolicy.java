/*
 * Reads the auto-mute flag from the client configuration on every call; nothing is cached here.
 */
package app.media;

import app.AppModels;

/**
 * Playback behaviour the client configuration decides.
 */
public final class PlaybackPolicy {
    private PlaybackPolicy() {
    }

    /**
     * Whether playback is muted when it starts ("auto_mute_enabled" in the client configuration).
     */
    public static boolean isAutoMuteEnabled() {
        return AppModels.getInstance().getBoolean("auto_mute_enabled");
    }
}
