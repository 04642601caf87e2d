/*
 * Reacts to a successful profile selection. It records the last logged-in profile, marks a profile
 * as selected in the app's profile manager, then finishes the activity.
 */
package app.ui.profile.selection;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.mobile.profile.ProfileActivity;
import com.symerex.client.rest.data.Profile;

import app.di.providers.AppComponentImpl;

import androidx.lifecycle.Observer;

public final class ProfileSelectSuccessListener implements Observer
{
    public final ProfileActivity activity;

    @Override
    public final void onChanged(Object obj) {
        ProfileActivity activity = this.activity;
        Profile profile = (Profile) obj;
        int requestCode = ProfileActivity.requestCode;
        // Clears the stored last profile before setting it, so the old value never remains
        // alongside the new one.
        ProfileManager.getInstance().clearLastLoggedInProfile();
        ProfileManager.setLastLoggedInProfile();
        activity.showProgress(false);
        ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getProfileManager().setProfileSelected(true);
        // Reports the selection finished before finish, while the activity is still running.
        activity.onSelectionFinished(Boolean.TRUE);
        activity.finish();
    }

    public ProfileSelectSuccessListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
