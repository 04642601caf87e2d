/*
 * Holds the context and the profile manager for the active profile's preferences; both are set
 * once, in the constructor.
 */
package app.profile;

import android.content.Context;

import com.symerex.client.connect.core.login.ProfileManager;

/**
 * Preferences of the active profile.
 */
public final class ProfilePreferences {
    private final Context context;
    private final ProfileManager profileManager;

    public ProfilePreferences(Context context, ProfileManager profileManager) {
        this.context = context;
        this.profileManager = profileManager;
    }
}
