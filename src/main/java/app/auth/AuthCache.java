/*
 * Lazily loads the stored auth info and timestamps from private SharedPreferences, keeps them in
 * fields, and writes the whole set back on save. All public methods are synchronized. Every getter
 * and save calls load first, so values come from disk once per instance and from memory after
 * that. save decides whether the refresh-token issue time moves by comparing the new refresh token
 * with the stored one. clear wipes both memory and the preferences file.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.core.AppManager;

import app.client.connect.auth.AuthTokenStore;

/**
 * Keeps the signed-in user's tokens across app starts, in the "auth_cache" preferences: the auth
 * info, when it was fetched (milliseconds) and when its refresh token was issued (seconds).
 */
public class AuthCache implements AuthTokenStore {

    private static final String PREFERENCES = "auth_cache";
    private static final String KEY_AUTH_INFO = "auth_info";
    private static final String KEY_FETCH_TIMESTAMP = "fetch_timestamp";
    private static final String KEY_REFRESH_TOKEN_TIME = "refresh_token_time";

    private final Gson gson = new Gson();
    private SharedPreferences preferences;
    private boolean loaded;
    private AuthenticationInfo authInfo;
    private Long fetchTimestamp;
    private Long refreshTokenTime;

    public AuthCache() {
    }

    private SharedPreferences preferences() {
        if (preferences == null) {
            preferences = AppManager.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private void load() {
        if (loaded) {
            return;
        }
        // Marked before reading, so a load that meets bad JSON is not retried and authInfo just
        // stays null.
        loaded = true;
        SharedPreferences prefs = preferences();
        String json = prefs.getString(KEY_AUTH_INFO, null);
        if (json != null) {
            try {
                authInfo = gson.fromJson(json, AuthenticationInfo.class);
            } catch (JsonParseException e) {
                authInfo = null;
            }
        }
        // contains is checked so a missing key gives null rather than the 0 default, which lets
        // callers tell "never stored" from zero.
        fetchTimestamp = prefs.contains(KEY_FETCH_TIMESTAMP) ? prefs.getLong(KEY_FETCH_TIMESTAMP, 0L) : null;
        refreshTokenTime = prefs.contains(KEY_REFRESH_TOKEN_TIME) ? prefs.getLong(KEY_REFRESH_TOKEN_TIME, 0L) : null;
    }

    /** The stored auth info; null when no user is signed in. */
    public synchronized AuthenticationInfo getAuthInfo() {
        load();
        return authInfo;
    }

    @Override
    public synchronized Long getFetchTimestamp() {
        load();
        return fetchTimestamp;
    }

    /** When the stored refresh token was issued, in seconds; null when none is stored. */
    public synchronized Long getRefreshTokenTime() {
        load();
        return refreshTokenTime;
    }

    /**
     * Stores the auth info fetched at the given time (milliseconds). A new refresh token also
     * records its issue time.
     */
    public synchronized void save(AuthenticationInfo info, long timestamp) {
        load();
        String oldRefreshToken = authInfo != null && authInfo.token != null ? authInfo.token.refreshToken : null;
        String newRefreshToken = info.token != null ? info.token.refreshToken : null;
        // The issue time moves when none is stored yet, when the new info has no refresh token, or
        // when the token changed. For example, saving the same token at 90500 ms keeps the old
        // time, while a new token sets it to 90 seconds.
        if (refreshTokenTime == null || newRefreshToken == null || !newRefreshToken.equals(oldRefreshToken)) {
            refreshTokenTime = timestamp / 1000L;
        }
        authInfo = info;
        fetchTimestamp = timestamp;
        // apply writes asynchronously, but the fields above are already updated, so reads in this
        // process see the new values at once.
        preferences().edit()
                .putString(KEY_AUTH_INFO, gson.toJson(info))
                .putLong(KEY_FETCH_TIMESTAMP, timestamp)
                .putLong(KEY_REFRESH_TOKEN_TIME, refreshTokenTime)
                .apply();
    }

    /** Forgets the stored tokens. */
    public synchronized void clear() {
        // loaded is set so a later getter does not reload values from the file being cleared.
        loaded = true;
        authInfo = null;
        fetchTimestamp = null;
        refreshTokenTime = null;
        preferences().edit().clear().apply();
    }
}
