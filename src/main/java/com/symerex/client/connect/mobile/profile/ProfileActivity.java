/*
 * Shows the loaded profiles in a horizontal list, with a centered spinner, and makes a clicked
 * profile the active one. selectProfile refuses a second selection while one runs and shows the
 * spinner. It then subscribes to the profile manager's switch on an IO thread and posts the
 * outcome on the main thread into one of two LiveData fields. The observers registered in onCreate
 * react to those values, so onCreate must run before any selection, and onDestroy drops a pending
 * switch.
 */
package com.symerex.client.connect.mobile.profile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import app.profile.ProfileSelectionResult;
import app.ui.profile.selection.ProfileRecyclerAdapter;
import app.ui.profile.selection.ProfileSelectErrorListener;
import app.ui.profile.selection.ProfileSelectSuccessListener;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The profile picker: one row per profile of the account. A click makes that profile the active
 * one; the screen closes once it is selected, and a failure shows an error with a retry.
 */
public class ProfileActivity extends FragmentActivity implements ProfileRecyclerAdapter.OnProfileClickListener {
    /**
     * The request code the picker is started with.
     */
    public static int requestCode = 4101;

    /**
     * The selected profile, told to {@link ProfileSelectSuccessListener}.
     */
    public final MutableLiveData<Profile> selectedProfile = new MutableLiveData<>();

    /**
     * A failed selection, told to {@link ProfileSelectErrorListener}.
     */
    public final MutableLiveData<ProfileSelectionResult> selectionError = new MutableLiveData<>();

    public ProfileManager profileManager;
    public RecyclerView profileList;
    public ProgressBar progress;
    /**
     * False while a selection is under way; clicks are ignored meanwhile.
     */
    public boolean selectionFinished = true;
    /**
     * The running switch, kept so onDestroy can unsubscribe it; null until the first selection.
     */
    private Subscription selection;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager comes from the app-wide component, so AppManager.appComponent must be set
        // before this screen opens.
        profileManager = AppManager.appComponent.getProfileManager();

        FrameLayout root = new FrameLayout(this);
        profileList = new RecyclerView(this);
        profileList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the profiles the manager has already loaded, and nothing is fetched
        // here; clicks come back to this activity as the listener.
        profileList.setAdapter(new ProfileRecyclerAdapter(profileManager.getLoadedProfiles(), this));
        root.addView(profileList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // With the activity as lifecycle owner, the listeners get values only while it is at least
        // started, and they are removed on destroy.
        selectedProfile.observe(this, new ProfileSelectSuccessListener(this));
        selectionError.observe(this, new ProfileSelectErrorListener(this));
    }

    /**
     * Makes the profile the active one; the result goes to {@link #selectedProfile} or
     * {@link #selectionError}.
     */
    public void selectProfile(String profileId) {
        // A click during a running selection is dropped, not queued.
        if (!selectionFinished) {
            return;
        }
        // The flag is cleared before subscribing, so a click that arrives during the switch
        // returns early.
        onSelectionFinished(Boolean.FALSE);
        showProgress(true);
        // The switch runs on the IO scheduler and is observed on the main thread, which
        // LiveData.setValue requires; an error is wrapped with the profile id so the error
        // listener knows which profile failed.
        selection = profileManager.switchActiveProfileSingle(profileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(selectedProfile::setValue,
                        error -> selectionError.setValue(new ProfileSelectionResult(profileId, error)));
    }

    public void onSelectionFinished(Boolean finished) {
        // Only Boolean.TRUE sets the flag; null or false both mark a selection as running.
        selectionFinished = Boolean.TRUE.equals(finished);
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (selection != null) {
            // Unsubscribing keeps a switch still in flight from posting into LiveData after the
            // activity is gone.
            selection.unsubscribe();
        }
        super.onDestroy();
    }
}
