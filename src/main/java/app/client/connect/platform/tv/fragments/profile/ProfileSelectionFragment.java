/*
 * Lists the account's loaded profiles and switches to the one picked. A successful switch pops
 * this fragment and hands the selected profile to the listener. A failure shows an error alert
 * whose retry runs the same switch again. Results arrive on the main thread, so the fragment and
 * dialog calls are made there.
 */
package app.client.connect.platform.tv.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.RestUtil;
import com.symerex.client.rest.data.Profile;

import app.client.connect.platform.tv.profile.ProfileSelectionCallback;
import app.errors.ErrorCodeBuilder;
import app.ui.profile.selection.ProfileAdapter;
import app.ui.errordialog.ErrorAlert;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists the profiles of the account; the one picked becomes the active profile.
 */
public class ProfileSelectionFragment extends Fragment {
    public ProfileSelectionCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProfileManager profileManager = AppManager.appComponent.getProfileManager();
        ListView list = new ListView(inflater.getContext());
        // The list is taken once, when the view is created; profiles loaded later do not appear
        // until the view is rebuilt.
        list.setAdapter(new ProfileAdapter(profileManager.getLoadedProfiles(), inflater.getContext()));
        list.setOnItemClickListener((parent, view, position, id) ->
                select(profileManager, (Profile) parent.getItemAtPosition(position)));
        return list;
    }

    public void select(ProfileManager profileManager, Profile profile) {
        // The switch starts at once, and each tap starts its own switch.
        profileManager.switchActiveProfileSingle(profile.profileId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(selected -> {
                    // Popping after the state is saved would throw, and popping while detached has
                    // no manager, so in those cases the fragment stays.
                    if (isAdded() && !getParentFragmentManager().isStateSaved()) {
                        getParentFragmentManager().popBackStack();
                    }
                    // The listener is told even when the fragment could not be popped.
                    if (listener != null) {
                        listener.onProfileSelected(selected);
                    }
                }, error -> {
                    // As the profile picker's ProfileSelectErrorListener does: the error dialog
                    // with its NET code, whose retry selects the same profile again.
                    ErrorAlert.ErrorAlertBuilder alert = new ErrorAlert.ErrorAlertBuilder("Profile selection error: " + error);
                    alert.cause = error;
                    Integer diagnosticCode = RestUtil.diagnosticCode(error);
                    // Without a diagnostic code, the alert carries no error code at all.
                    if (diagnosticCode != null) {
                        ErrorCodeBuilder code = new ErrorCodeBuilder("NET");
                        code.index = diagnosticCode;
                        alert.errorCode = code.applyError(error).build();
                    }
                    // Retry calls select again with the same profile and manager, so each failure
                    // can raise a new alert.
                    alert.withRetryAction(() -> select(profileManager, profile)).build().show(getActivity());
                });
    }
}
