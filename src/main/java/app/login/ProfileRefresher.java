/*
 * Func1 that maps a Profile to a Single which runs the manager's profile load and then re-emits
 * the given Profile.
 */
package app.login;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import rx.Single;

public final class ProfileRefresher implements rx.functions.Func1 {
    public final ProfileManager profileManager;

    @Override
    public final Object call(Object result) {
        Profile profile = (Profile) result;
        // andThen subscribes to the just-Single only after the load completes, so a load error
        // replaces the profile.
        return profileManager.loadProfilesCompletable().andThen(Single.just(profile));
    }

    public ProfileRefresher(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }
}
