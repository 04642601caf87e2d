package app.login;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import j0.k0.d.h;

/**
 * Reloads profiles, then passes the incoming profile through.
 */
public final class ProfileRefresher implements j0.j0.f {
    public final ProfileManager profileManager;

    @Override
    public final Object call(Object result) {
        Profile profile = (Profile) result;
        // The incoming profile is passed on only after the reload completes.
        return profileManager.loadProfilesCompletable().b(new h<>(profile));
    }

    public ProfileRefresher(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }
}
