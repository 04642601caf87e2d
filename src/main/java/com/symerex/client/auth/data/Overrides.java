/*
 * Reads optional refresh-token lifetime overrides from the shared preferences held by
 * PreferenceStore. Each public getter reads one key through the same helper.
 */
package com.symerex.client.auth.data;

import android.content.SharedPreferences;

import app.epg.helpers.PreferenceStore;

/**
 * Test settings that shorten the lifetime of the refresh tokens: the IDM refresh token (IRT) and
 * the mobi refresh token (MRT). Each is a number of seconds stored in the preferences; null when
 * not set.
 */
public final class Overrides {

    private Overrides() {
    }

    public static Long irtExpirationOverride() {
        return read("irt_expiration_override");
    }

    public static Long mrtExpirationOverride() {
        return read("mrt_expiration_override");
    }

    private static Long read(String key) {
        SharedPreferences preferences = PreferenceStore.getInstance().preferences;
        // contains() comes first so that an unset key gives null, while a stored 0 still comes
        // back as 0.
        return preferences.contains(key) ? Long.valueOf(preferences.getLong(key, 0L)) : null;
    }
}
