/*
 * Func1 that turns a Profile into a Single which reloads the manager's profiles first and then
 * emits that same Profile unchanged.
 */
package app.login;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import rx.Single;

public final class ProfileLoader implements rx.functions.Func1 {
    public final ProfileManager profileManager;

    @Override
    public final Object call(Object result) {
        Profile profile = (Profile) result;
        // If the load fails, the Single errors and the profile is never emitted.
        return profileManager.loadProfilesCompletable().andThen(Single.just(profile));
    }

    public ProfileLoader(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }
}
