/*
 * Handles a tap on one profile row by asking the adapter's listener, as a profile activity, to
 * select that row's profile by id.
 */
package app.ui.profile.selection;

import android.view.View;

import com.symerex.client.connect.mobile.profile.ProfileActivity;
import com.symerex.client.rest.data.Profile;

public final class ProfileClickListener implements View.OnClickListener
{
    public final ProfileRecyclerAdapter adapter;

    public final Profile profile;

    @Override
    public final void onClick(View view) {
        ProfileRecyclerAdapter adapter = this.adapter;
        Profile profile = this.profile;
        // The listener is cast to ProfileActivity, so an adapter built with any other listener
        // type throws ClassCastException on the first tap.
        ProfileActivity profileActivity = (ProfileActivity) adapter.listener;
        profileActivity.selectProfile(profile.profileId);
    }

    public ProfileClickListener(ProfileRecyclerAdapter adapter, Profile profile) {
        this.adapter = adapter;
        this.profile = profile;
    }
}
