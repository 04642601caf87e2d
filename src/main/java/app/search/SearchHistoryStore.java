/*
 * Keeps each profile's recent searches inside its local data, stored as Gson JSON in the
 * preferences under local_profile_data_ plus the profile id. addSearch takes the injected data or
 * loads the stored data, moves the query to the front, caps the list and writes the whole object
 * back.
 */
package app.search;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.profile.LocalProfileData;

import app.epg.helpers.PreferenceStore;

/**
 * The searches made under a profile (its recent_searches), newest first and each once, kept in
 * the general preferences with the rest of the profile's local data.
 */
public final class SearchHistoryStore {
    static final String KEY_PREFIX = "local_profile_data_";
    static final int MAX_SEARCHES = 10;

    public final ProfileManager profileManager;
    public final PreferenceStore preferenceStore;
    /** The data the searches are kept in; null keeps them in the active profile's stored data. */
    public final LocalProfileData profileData;

    public SearchHistoryStore(ProfileManager profileManager, PreferenceStore preferenceStore, LocalProfileData profileData) {
        this.profileManager = profileManager;
        this.preferenceStore = preferenceStore;
        this.profileData = profileData;
    }

    /**
     * Puts the query first in the profile's searches; a blank query is not kept.
     */
    public synchronized void addSearch(String query) {
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        String search = query.trim();
        LocalProfileData data = profileData != null ? profileData : load();
        // Removing first keeps each search once: with a full list of 10 that holds "news" fifth,
        // adding "news" moves it to the front and the size stays 10. Matching is exact, so "News"
        // and "news" are both kept.
        data.recent_searches.remove(search);
        data.recent_searches.add(0, search);
        while (data.recent_searches.size() > MAX_SEARCHES) {
            data.recent_searches.remove(data.recent_searches.size() - 1);
        }
        // The key uses the data's own profile_id, so injected data is written under its profile,
        // not necessarily the active one; apply() writes in the background.
        preferenceStore.editor.putString(KEY_PREFIX + data.profile_id, preferenceStore.gson.toJson(data)).apply();
    }

    /** The active profile's stored data; new data for it when none is stored yet. */
    LocalProfileData load() {
        String profileId = profileManager.getActiveProfileId();
        String json = preferenceStore.preferences.getString(KEY_PREFIX + profileId, null);
        LocalProfileData data = json != null ? preferenceStore.gson.fromJson(json, LocalProfileData.class) : null;
        if (data == null) {
            data = new LocalProfileData();
            data.profile_id = profileId;
            data.account_id = profileManager.getAccountId();
        }
        return data;
    }
}
