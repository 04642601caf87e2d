/*
 * Keeps the profile list and the active profile in volatile fields that loadProfiles replaces
 * whole and clear empties; the selection flag and the last profile id live in the
 * "profile_manager" preferences. loadProfiles and switchActiveProfileSingle block on backend calls
 * on the subscribing thread, so callers must subscribe off the main thread, as login does. The
 * region, account and property getters all derive from the active profile, and the selection
 * subject re-emits after every load and every selection change.
 */
package com.symerex.client.connect.core.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.symerex.client.auth.AuthController;
import com.symerex.client.auth.NoTokenToRefresh;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.data.Profile;
import com.symerex.platform.core.dto.Account;
import com.symerex.platform.core.dto.ExtendedProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AppModels;
import app.client.connect.auth.AuthFetchResult;
import app.login.ProfileRefresher;
import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.subjects.BehaviorSubject;

/**
 * The signed-in account's profiles, loaded from the backend, and the active one: the profile the
 * tokens are issued for. Also keeps whether the user has picked a profile, and the last one signed
 * in with.
 */
public class ProfileManager {

    private static final String PREFERENCES = "profile_manager";
    private static final String KEY_LAST_LOGGED_IN_PROFILE = "last_logged_in_profile_id";
    private static final String KEY_PROFILE_SELECTED = "profile_selected";

    private final Context context;
    private final BehaviorSubject<Boolean> profileSelectionStatus;
    /**
     * Starts empty rather than null, so lookups and the count work before any load.
     */
    private volatile List<Profile> profiles = Collections.emptyList();
    private volatile Profile activeProfile;

    public ProfileManager(Context context) {
        this.context = context;
        // Seeded from the stored flag, so a new subscriber gets the current value at once.
        this.profileSelectionStatus = BehaviorSubject.create(isProfileSelected());
    }

    /** The graph's profile manager. */
    public static ProfileManager getInstance() {
        // Resolved through the app component on every call.
        return AppManager.appComponent.getProfileManager();
    }

    /** Remembers the active profile as the one last signed in with. */
    public static void setLastLoggedInProfile() {
        ProfileManager manager = getInstance();
        String profileId = manager.getActiveProfileId();
        // With no active profile the id is "", which is not stored, so an earlier saved id stays.
        if (!profileId.isEmpty()) {
            manager.preferences().edit().putString(KEY_LAST_LOGGED_IN_PROFILE, profileId).apply();
        }
    }

    public void clearLastLoggedInProfile() {
        preferences().edit().remove(KEY_LAST_LOGGED_IN_PROFILE).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static AuthController authController() {
        return AppManager.appComponent.getAuthController();
    }

    private static CoreAPI coreApi() {
        return AppModels.getInstance().getApiModels().getCoreServices();
    }

    private static String authorization() {
        // Built on each call from the current token, so a load after a switch or refresh uses the
        // new one.
        return "Bearer " + authController().getAccessToken();
    }

    /**
     * Loads the account's profiles and the active one from the backend.
     */
    public Completable loadProfilesCompletable() {
        return Completable.fromAction(this::loadProfiles);
    }

    private void loadProfiles() {
        String authorization = authorization();
        CoreAPI api = coreApi();
        // Both calls block until the backend answers; an error thrown here fails the Completable,
        // and with it the login.
        List<Profile> loaded = api.getProfiles(authorization).toBlocking().value();
        Profile current = api.getCurrentProfile(authorization).toBlocking().value();
        // A null list is treated as empty; the copy keeps later changes to the backend's list from
        // reaching this manager.
        List<Profile> list = loaded == null ? new ArrayList<>() : new ArrayList<>(loaded);
        Profile active = current;
        for (Profile profile : list) {
            // The current profile is swapped for the list entry with the same id. With no match
            // the backend's object is kept, and with several matches the last one wins.
            if (current != null && profile.profileId != null && profile.profileId.equals(current.profileId)) {
                active = profile;
            }
        }
        // Read-only, so callers of getLoadedProfiles cannot change it.
        profiles = Collections.unmodifiableList(list);
        activeProfile = active;
        // the events tell who watches from now on
        EventTracker.getInstance().eventContext.setProfileInfo(getActiveProfileId(),
                active != null ? active.userNickName : null, getAccountId());
        // Re-emits the stored flag, so observers hear after every load even when the value is
        // unchanged.
        profileSelectionStatus.onNext(isProfileSelected());
    }

    /** Forgets the profiles and the selection, as after signing out. */
    public void clear() {
        profiles = Collections.emptyList();
        activeProfile = null;
        // Also writes false to the preferences and emits it.
        setProfileSelected(false);
    }

    /**
     * Makes the profile with the given id the active one: the tokens are switched to it and the
     * profiles reloaded. Emits that profile.
     */
    @SuppressWarnings("unchecked")
    public Single<Profile> switchActiveProfileSingle(String profileId) {
        Single<Profile> switched = Single.fromCallable(() -> {
            LoginController loginController = AppManager.appComponent.getLoginController();
            // Set while the switch runs and cleared in finally, so the flag drops back even when
            // the switch throws.
            loginController.setSwitchingProfiles(true);
            try {
                String fromProfileId = getActiveProfileId();
                // Switching to the profile that is already active skips the token exchange and
                // only returns that profile.
                if (!fromProfileId.equals(profileId)) {
                    AuthFetchResult result = authController().switchProfile(fromProfileId, profileId);
                    Throwable error = result.getFetchException();
                    if (error != null) {
                        // A Callable may only throw Exception, so other Throwables are wrapped in
                        // a RuntimeException.
                        throw error instanceof Exception ? (Exception) error : new RuntimeException(error);
                    }
                    if (!result.isAuthenticated()) {
                        // A fetch without an error that still did not authenticate counts as a
                        // failure.
                        throw new NoTokenToRefresh();
                    }
                }
                Profile profile = getProfile(profileId);
                // If the id is not among the loaded profiles, the active profile is emitted
                // instead.
                return profile != null ? profile : activeProfile;
            } finally {
                loginController.setSwitchingProfiles(false);
            }
        });
        // No scheduler is set here, so the switch runs on the subscriber's thread.
        return switched.flatMap(new ProfileRefresher(this));
    }

    public List<Profile> getLoadedProfiles() {
        return profiles;
    }

    public int getNumberOfRegisteredProfiles() {
        return profiles.size();
    }

    /** The loaded profile with the given id; null when there is none. */
    public Profile getProfile(String profileId) {
        for (Profile profile : profiles) {
            // A null id never matches, so profiles without an id are never found.
            if (profile.profileId != null && profile.profileId.equals(profileId)) {
                return profile;
            }
        }
        return null;
    }

    /** The account's admin profile; null before the profiles are loaded. */
    public Profile getAdminProfile() {
        for (Profile profile : profiles) {
            // Boolean.TRUE.equals treats a null flag as not admin; the first admin profile in list
            // order is returned.
            if (Boolean.TRUE.equals(profile.isAdminProfile)) {
                return profile;
            }
        }
        return null;
    }

    /** The profile the tokens are issued for; null before the profiles are loaded. */
    public Profile getActiveProfile() {
        return activeProfile;
    }

    public String getActiveProfileId() {
        Profile profile = activeProfile;
        // "" stands for no active profile, or for an active profile without an id.
        return profile != null && profile.profileId != null ? profile.profileId : "";
    }

    /** The signed-in account's id; "" before the profiles are loaded. */
    public String getAccountId() {
        Profile profile = activeProfile;
        if (profile == null) {
            // With no active profile the admin profile's account is used; after clear both are
            // absent and the result is "".
            profile = getAdminProfile();
        }
        return profile != null && profile.accountId != null ? profile.accountId : "";
    }

    /** The home region of the active profile's account, for its lineup; "" when unknown. */
    public String getActiveProfileRegion() {
        Profile profile = activeProfile;
        Account account = profile != null ? profile.account : null;
        return account != null && account.region != null ? account.region : "";
    }

    private List<String> regions() {
        List<String> regions = new ArrayList<>();
        regions.add("national");
        String region = getActiveProfileRegion();
        // "national" always comes first and is never repeated: region "west" gives
        // "national,west", and region "national" gives just "national".
        if (!region.isEmpty() && !regions.contains(region)) {
            regions.add(region);
        }
        return regions;
    }

    /** The regions of the user's lineup, comma separated: "national" and the profile's region. */
    public String getUserRegions() {
        return CollectionUtils.join(regions(), ",");
    }

    /** The regions of the user's lineup as a sorted list, comma separated. */
    public String getSortedUserRegion() {
        return CollectionUtils.listToSortedCSV(regions());
    }

    /** The regions for where the device is now, the IP location's region taking the profile's place. */
    public String getDynamicSortedUserRegion() {
        // Taken from the EPG DMA manager, not from the profile.
        return AppManager.appComponent.getEpgDmaManager().getPreferredUserRegionsCsv();
    }

    /** The device is on the account's home network, as the access token was issued for it. */
    public boolean isUserInHome() {
        return authController().isInHome();
    }

    /** The active profile uses the reduced ("lite") experience. */
    public boolean isLiteUXMode() {
        // An exact, case-sensitive match; "Lite" or a missing property gives false.
        return "lite".equals(getExtendedProperty("ux_mode"));
    }

    /**
     * The active profile's extended property, or else its account's; null when neither has one of
     * that name.
     */
    public String getExtendedProperty(String name) {
        Profile profile = activeProfile;
        if (profile == null) {
            return null;
        }
        String value = find(profile.extendedProperty, name);
        // The account is consulted only when the profile has no property of that name, so a
        // profile value overrides the account's: a profile without ux_mode on an account with
        // "lite" gives "lite".
        if (value == null && profile.account != null) {
            value = find(profile.account.extendedProperty, name);
        }
        return value;
    }

    private static String find(List<ExtendedProperty> properties, String name) {
        if (properties != null) {
            for (ExtendedProperty property : properties) {
                // Null entries are skipped, and the first entry with the name wins.
                if (property != null && name.equals(property.name)) {
                    return property.value;
                }
            }
        }
        return null;
    }

    public boolean isProfileSelected() {
        return preferences().getBoolean(KEY_PROFILE_SELECTED, false);
    }

    public void setProfileSelected(boolean selected) {
        // apply writes the preference asynchronously, while the subject emits the new value at
        // once.
        preferences().edit().putBoolean(KEY_PROFILE_SELECTED, selected).apply();
        profileSelectionStatus.onNext(selected);
    }

    /** Emits whether a profile has been picked, now and on every change. */
    public Observable<Boolean> getProfileSelectionStatusObservable() {
        return profileSelectionStatus.asObservable();
    }

    /** The user still has to pick one of several profiles. */
    public boolean isProfileSelectionNeeded() {
        // All four conditions must hold: the flag is on, nothing is picked yet, there are two or
        // more profiles, and the profile is not lite. An account with one profile is never asked.
        return FeatureFlags.getEnableProfileSelection() && !isProfileSelected()
                && getNumberOfRegisteredProfiles() > 1 && !isLiteUXMode();
    }
}
