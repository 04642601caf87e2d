/*
 * Reads the stored genre picks and the purchased offer ids, each as a list built anew on every
 * call.
 */
package app.epg.helpers;

import com.symerex.client.vending.VendingManager;

import app.playback.resume.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's content filters as searches send them: the genres picked in the genre filter (kept in
 * the general preferences, comma separated) and the offers the profile has purchased.
 */
public final class FilterGenreStore {
    static final String KEY_SELECTED_GENRES = "pref_selected_genres";

    private FilterGenreStore() {
    }

    public static List<String> getSelectedGenres() {
        return CollectionUtils.csvToList(PreferenceStore.getInstance().preferences.getString(KEY_SELECTED_GENRES, ""));
    }

    public static List<String> getOfferIds() {
        // Copied into a new ArrayList, so callers may change the list without touching
        // VendingManager's collection.
        return new ArrayList<>(VendingManager.getInstance().getPurchasedOfferIds());
    }
}
