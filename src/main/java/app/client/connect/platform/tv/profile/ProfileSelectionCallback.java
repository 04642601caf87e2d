/*
 * Runs the selection's start step with the picked profile, then has ProfileSelector mark the
 * selection finished and notify the step callback. Both collaborators are given at construction
 * and never replaced.
 */
package app.client.connect.platform.tv.profile;

import com.symerex.client.connect.tv.profile.ProfileSelectionOnStartLambda;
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
        // the picked profile starts with a fresh user experience (no program of the one before)
        new ProfileSelectionOnStartLambda(profileSelector).invoke(profile);
        // This runs after the start step; selectProfile is not given the profile, only the
        // callback it notifies.
        profileSelector.selectProfile(callback);
    }
}
