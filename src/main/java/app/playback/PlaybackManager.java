/*
 * Keeps the ProfileManager it is built with in a private final field and has no other state or
 * behaviour.
 */
package app.playback;

import com.symerex.client.connect.core.login.ProfileManager;

/**
 * Playback state of the active profile.
 */
public final class PlaybackManager {
    private final ProfileManager profileManager;

    public PlaybackManager(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }
}
