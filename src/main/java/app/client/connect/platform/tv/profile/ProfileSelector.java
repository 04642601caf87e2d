/*
 * Marks a selection as finished in two places, the ProfileManager's selected flag and the model's
 * selection state, and only then notifies the step callback. The model supplies the ProfileManager
 * at each call; this class holds none of its own.
 */
package app.client.connect.platform.tv.profile;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.tv.profile.ProfileSelectionModel;

import app.playback.policy.MediaSessionManager;
import app.playback.resume.ProfileStepCallback;
import app.playback.screen.PlaybackScreenHolder;

/**
 * Selects the profile the user watches as, on the main screen.
 */
public class ProfileSelector {
    public final ProfileSelectionModel model;
    public final MediaSessionManager session;
    public final PlaybackScreenHolder screenHolder;

    public ProfileSelector(ProfileSelectionModel model, PlaybackScreenHolder screenHolder) {
        this.model = model;
        // Taken from the shared singleton rather than passed in like the other two.
        this.session = MediaSessionManager.getInstance();
        this.screenHolder = screenHolder;
    }

    /**
     * Makes the active profile the selected one, then tells the callback, if any.
     */
    public void selectProfile(ProfileStepCallback callback) {
        ProfileManager profileManager = model.getProfileManager();
        profileManager.setProfileSelected(true);
        // The state changes before the callback runs, so the callback already sees SELECTED.
        model.setSelectionState(ProfileSelectionModel.ProfileSelectionState.SELECTED);
        // A null callback is allowed; the selection still changes.
        if (callback != null) {
            callback.onProfileSelected();
        }
    }
}
