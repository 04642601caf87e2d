package app.client.connect.platform.tv.profile;

import com.symerex.client.rest.data.Profile;

import app.playback.resume.ProfileStepCallback;

/**
 * Told which profile the user picked on the selection screen; the profile becomes the selected
 * one.
 */
public class ProfileSelectionCallback {
    public final ProfileSelector profileSelector;
    public final ProfileStepCallback callback;

    public ProfileSelectionCallback(ProfileSelector profileSelector, ProfileStepCallback callback) {
        this.profileSelector = profileSelector;
        this.callback = callback;
    }

    public void onProfileSelected(Profile profile) {
        profileSelector.selectProfile(callback);
    }
}
