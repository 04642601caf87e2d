/*
 * Owns the signed-in session. login and logout go through an IDM plugin built on first use and
 * save or clear the tokens in AuthCache and the user name preferences. getAccessToken checks the
 * stored lifetime with expiresAt and needsRefresh and renews the token through refreshTokens,
 * inline off the main thread and on a one-off thread when called from it. refreshTokens and
 * switchProfile share refreshLock, build an AccessTokenRefresher from the active and admin
 * profiles, and pass the result to handle. handle stores new tokens, tells the token listeners,
 * and ends the session on the three fatal errors.
 */
package com.symerex.client.auth;

import android.content.Context;
import android.os.Looper;

import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.auth.internal.AccessTokenRefresher;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.login.mobiidm.MobiIdmPlugin;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.Profile;
import com.symerex.platform.identity.rest.AuthManagerServiceApi;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import app.AppModels;
import app.auth.AuthCache;
import app.client.connect.auth.AuthFetchResult;
import app.client.connect.auth.IdmPlugin;
import app.epg.helpers.AuthModeHelper;
import app.epg.helpers.PreferenceStore;
import app.remotelog.EventTracker;
import app.util.TimeUtils;
import auth.AuthToken;
import auth.listener.TokenListener;

/**
 * Holds the signed-in user's tokens and keeps the access token fresh: it signs in and out through
 * the IDM plugin and renews tokens through {@link AccessTokenRefresher}, storing them in the
 * {@link AuthCache}. The backend calls go over a connection that sends no token of its own.
 */
public class AuthController {
    private static final String TAG = "AuthController";

    /** Below this many milliseconds of remaining lifetime (at most a tenth of it) the token is renewed. */
    private static final long REFRESH_MARGIN_MILLIS = 60_000L;

    /** Key of the signed-in user's name in the general preferences. */
    private static final String KEY_LOGGED_IN_USER = "logged_in_usern_id";

    /** Key of the signed-in user's name that the analytics events read (see EventContext.setProfileInfo). */
    private static final String KEY_LOGGED_IN_USER_NAME = "current_logged_in_user_name";

    /**
     * Static and shared by every instance; its log methods forward to EventTracker at the matching
     * level.
     */
    public static final AuthConfig config = new AuthConfig();

    private final Context context;
    private final AuthCache authCache;
    private final ProfileManager profileManager;
    /**
     * A copy-on-write set lets listeners be added or removed while handle iterates; a listener
     * added twice is kept once.
     */
    private final Set<TokenListener> tokenListeners = new CopyOnWriteArraySet<>();
    /**
     * Held by refreshTokens and switchProfile, so a refresh and a profile switch never run at the
     * same time on this instance.
     */
    private final Object refreshLock = new Object();
    /**
     * Keeps the main thread from starting a second refresh thread while one is still running.
     */
    private final AtomicBoolean backgroundRefresh = new AtomicBoolean();
    /**
     * Built on first use by idmPlugin(), which is synchronized so only one plugin is created.
     */
    private IdmPlugin idmPlugin;
    /**
     * Volatile so that a listener set on one thread is seen by whichever thread runs handle.
     */
    private volatile Runnable sessionEndListener;

    public AuthController(Context context, AuthCache authCache, ProfileManager profileManager) {
        this.context = context;
        this.authCache = authCache;
        this.profileManager = profileManager;
    }

    /**
     * Settings of the auth library: where it logs.
     */
    public static final class AuthConfig {
        public final AuthLog log = new AuthLog();
    }

    /**
     * Log lines of the auth library, at verbose, debug, info and error level.
     */
    public static final class AuthLog {
        public void v(String tag, String message) {
            EventTracker.getInstance().logMessage(tag, LogLevel.VERBOSE, message);
        }

        public void d(String tag, String message) {
            EventTracker.getInstance().logMessage(tag, LogLevel.DEBUG, message);
        }

        public void i(String tag, String message) {
            EventTracker.getInstance().logMessage(tag, LogLevel.INFO, message);
        }

        public void e(String tag, String message) {
            EventTracker.getInstance().logMessage(tag, LogLevel.ERROR, message);
        }
    }

    /**
     * Looked up on every call rather than cached.
     */
    private MobiRestConnector connector() {
        return AppModels.getInstance().getApiModels();
    }

    /**
     * The plugin reads the client config from AppManager.appComponent, so the first call has to
     * come after the graph exists.
     */
    private synchronized IdmPlugin idmPlugin() {
        if (idmPlugin == null) {
            idmPlugin = new MobiIdmPlugin(AuthModeHelper.getDeviceId(context), PreferenceStore.getInstance(),
                    AppManager.appComponent.getClientConfig());
        }
        return idmPlugin;
    }

    /**
     * Signs in with the user name and password and stores the tokens. A refused sign-in throws
     * {@link AuthenticationException}.
     */
    public AuthenticationInfo login(String username, String password) throws IOException {
        AuthenticationInfo info = idmPlugin().login(connector().getHttpClient(), username, password);
        if (info == null || !info.isValid()) {
            throw new IOException("sign-in returned no tokens");
        }
        // Now is stored as the fetch time, which expiresAt counts the lifetime from.
        authCache.save(info, TimeUtils.nowMillis());
        PreferenceStore store = PreferenceStore.getInstance();
        // The same user name is written under both keys, and logout removes both.
        store.editor.putString(KEY_LOGGED_IN_USER, username).putString(KEY_LOGGED_IN_USER_NAME, username).apply();
        config.log.i(TAG, "signed in");
        return info;
    }

    /**
     * Signs out of the identity service and forgets the tokens.
     */
    public void logout() {
        // The server sign-out runs only when tokens are stored; the cache and both preferences are
        // cleared in every case.
        AuthenticationInfo info = authCache.getAuthInfo();
        if (info != null) {
            idmPlugin().logout(connector().getHttpClient(), info);
        }
        authCache.clear();
        PreferenceStore.getInstance().editor.remove(KEY_LOGGED_IN_USER).remove(KEY_LOGGED_IN_USER_NAME).apply();
        config.log.i(TAG, "signed out");
    }

    /** Tokens of a signed-in user are stored. */
    public boolean isLoggedIn() {
        AuthenticationInfo info = authCache.getAuthInfo();
        return info != null && info.isValid();
    }

    /**
     * The access token to send; "" when no user is signed in. A token about to expire is renewed
     * first, or, on the main thread, in the background.
     */
    public String getAccessToken() {
        AuthenticationInfo info = authCache.getAuthInfo();
        if (info == null || !info.isValid()) {
            return "";
        }
        if (needsRefresh(info)) {
            // On the main thread no network call is made: the stored token is returned as it is,
            // while a separate thread renews it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Only the caller that flips the flag from false to true starts a thread; other
                // calls return the old token.
                if (backgroundRefresh.compareAndSet(false, true)) {
                    new Thread(() -> {
                        try {
                            refreshTokens();
                        } finally {
                            // Reset in finally so that an exception in the refresh does not block
                            // later background refreshes.
                            backgroundRefresh.set(false);
                        }
                    }, "token-refresh").start();
                }
            } else {
                // Blocks this thread; the cache is read again because handle may have saved new
                // tokens or cleared them.
                refreshTokens();
                info = authCache.getAuthInfo();
                if (info == null || !info.isValid()) {
                    return "";
                }
            }
        }
        return info.token.accessToken;
    }

    /** A signed-in user's access token is stored and has not expired. */
    public boolean hasValidAccessToken() {
        AuthenticationInfo info = authCache.getAuthInfo();
        // A token without a lifetime counts as valid because expiresAt returns Long.MAX_VALUE; the
        // comparison is strict, so the token is expired at the exact expiry time.
        return info != null && info.isValid() && TimeUtils.nowMillis() < expiresAt(info);
    }

    /** The signed-in account's id; null when no user is signed in. */
    public String getUserId() {
        if (!isLoggedIn()) {
            return null;
        }
        String accountId = profileManager.getAccountId();
        // An empty account id is reported as null, just like a missing one.
        return accountId == null || accountId.isEmpty() ? null : accountId;
    }

    /** The access token was issued for the account's home network. */
    public boolean isInHome() {
        AuthenticationInfo info = authCache.getAuthInfo();
        String scope = info != null && info.token != null ? info.token.scope : null;
        if (scope == null) {
            return false;
        }
        // The scope is split on spaces or commas and compared exactly; for example, "read,in_home"
        // gives true and "in_home_tv" gives false.
        for (String part : scope.split("[ ,]")) {
            if (part.equals("in_home")) {
                return true;
            }
        }
        return false;
    }

    public void addTokenListener(TokenListener listener) {
        tokenListeners.add(listener);
    }

    public void removeTokenListener(TokenListener listener) {
        tokenListeners.remove(listener);
    }

    /**
     * Told when the stored tokens can no longer be renewed and have been dropped, so the user has
     * to sign in again.
     */
    public void setSessionEndListener(Runnable listener) {
        sessionEndListener = listener;
    }

    /**
     * Renews the access token now; the result is stored, and an error that ends the session drops
     * the tokens.
     */
    public AuthFetchResult refreshTokens() {
        synchronized (refreshLock) {
            AuthenticationInfo info = authCache.getAuthInfo();
            if (info == null) {
                // With no tokens stored, the refresher is not built and handle is not called, so
                // nothing changes.
                return new AuthFetchResult(new NoTokenToRefresh(), null, null, null);
            }
            AuthFetchResult result;
            try {
                result = refresher(info).refreshAccessToken(info.token.refreshToken, isSinglePass());
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the result carries the exception and handle is
                // skipped, so the cache is untouched.
                Thread.currentThread().interrupt();
                return new AuthFetchResult(e, null, null, null);
            }
            handle(result);
            return result;
        }
    }

    /**
     * Switches the tokens from one mobi profile to another; the result is stored.
     */
    public AuthFetchResult switchProfile(String fromProfileId, String toProfileId) {
        synchronized (refreshLock) {
            AuthenticationInfo info = authCache.getAuthInfo();
            if (info == null) {
                return new AuthFetchResult(new NoTokenToRefresh(), null, null, null);
            }
            AuthFetchResult result = refresher(info).switchProfileToken(fromProfileId, toProfileId);
            handle(result);
            return result;
        }
    }

    private AccessTokenRefresher refresher(AuthenticationInfo info) {
        MobiRestConnector connector = connector();
        Profile active = profileManager.getActiveProfile();
        // An empty profile id is passed as null, as if no profile were active.
        String profileId = active != null && active.profileId != null && !active.profileId.isEmpty()
                ? active.profileId : null;
        Profile admin = profileManager.getAdminProfile();
        // isAdmin is true only when the active profile's id equals the admin profile's id.
        boolean isAdmin = profileId != null && admin != null && profileId.equals(admin.profileId);
        return new AccessTokenRefresher(connector, idmPlugin(), profileId, isAdmin,
                connector.getNewService(AuthManagerServiceApi.class), connector.getCoreServices(), info,
                authCache.getRefreshTokenTime());
    }

    private void handle(AuthFetchResult result) {
        AuthenticationInfo fetched = result.getFetchedInfo();
        // Only a valid fetched token is saved; the result's own timestamp is preferred, so the
        // lifetime counts from when the fetch happened.
        if (fetched != null && fetched.isValid()) {
            Long timestamp = result.getFetchTimestamp();
            authCache.save(fetched, timestamp != null ? timestamp : TimeUtils.nowMillis());
            AuthToken token = new AuthToken(fetched.token.accessToken);
            for (TokenListener listener : tokenListeners) {
                listener.onTokenRefreshed(token);
            }
        }
        Throwable error = result.getFetchException();
        // These three errors end the session. The cache is cleared before the listener runs, so
        // isLoggedIn is already false inside it; other errors are only logged and the tokens are
        // kept.
        if (error instanceof RefreshTokensExpiredException || error instanceof AccountSuspendedException
                || error instanceof AuthModeChangedException) {
            config.log.i(TAG, "session ended: " + error);
            authCache.clear();
            Runnable listener = sessionEndListener;
            if (listener != null) {
                listener.run();
            }
        } else if (error != null) {
            config.log.e(TAG, "token refresh failed: " + error);
        }
    }

    private boolean isSinglePass() {
        return AuthModeHelper.isSinglePassAuthEnabled(AppManager.appComponent.getClientConfig());
    }

    /** When the access token expires, in milliseconds; a token without a lifetime does not. */
    private long expiresAt(AuthenticationInfo info) {
        Integer expiresIn = info.token.expiresIn;
        Long fetched = authCache.getFetchTimestamp();
        // A missing, zero or negative lifetime, or an unknown fetch time, means the token never
        // expires.
        if (expiresIn == null || expiresIn <= 0 || fetched == null) {
            return Long.MAX_VALUE;
        }
        // Example: fetched at 1,000,000 ms with expiresIn 3600 s gives an expiry at 4,600,000 ms.
        return fetched + expiresIn * 1000L;
    }

    private boolean needsRefresh(AuthenticationInfo info) {
        long expiresAt = expiresAt(info);
        if (expiresAt == Long.MAX_VALUE) {
            return false;
        }
        long lifetime = info.token.expiresIn * 1000L;
        // Example: a 3600 s lifetime gives 3,600,000 ms, a tenth is 360,000, so the margin is
        // 60,000 and renewal starts one minute early; for 300 s the tenth, 30,000, is the margin.
        long margin = Math.min(REFRESH_MARGIN_MILLIS, lifetime / 10);
        return TimeUtils.nowMillis() >= expiresAt - margin;
    }
}
