package app.login;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import j0.k0.d.h;

/**
 * Loads profiles, then emits the same profile it was given.
 */
public final class ProfileLoader implements j0.j0.f {
    public final ProfileManager profileManager;

    @Override
    public final Object call(Object result) {
        Profile profile = (Profile) result;
        // The incoming profile is re-emitted after the profile load completes.
        return profileManager.loadProfilesCompletable().b(new h<>(profile));
    }

    public ProfileLoader(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }
}
