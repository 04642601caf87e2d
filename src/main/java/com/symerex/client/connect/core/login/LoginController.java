/*
 * Drives sign-in and sign-out over AuthController and ProfileManager. The work runs on the RxJava
 * io scheduler; onLoggedIn and onLoggedOut update the volatile status on that thread and post
 * listener calls to the main looper. Session ends reported by the auth controller come in through
 * onSessionEnded. ProfileManager sets the switchingProfiles flag around a profile switch.
 */
package com.symerex.client.connect.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.vending.VendingManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.device.DeviceManager;
import app.localization.LocalizedStrings;
import app.login.LoginSequenceAction;
import app.remotelog.EventTracker;
import rx.Completable;
import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Signs users in and out and tells the listeners. A user is signed in while tokens are stored: a
 * session kept from an earlier start counts, and one whose tokens can no longer be renewed ends.
 * Listeners are told on the main thread.
 */
public class LoginController {
    private static final String TAG = "LoginController";

    private final AuthController authController;
    private final ProfileManager profileManager;
    private final VendingManager vendingManager;
    private final DeviceManager deviceManager;
    private final LocalizedStrings clientDictionary;
    private final AppLoginConfig loginConfig;
    /**
     * Copy-on-write, so listeners may register or unregister from inside a callback without
     * breaking the loop; adding the same listener twice keeps one.
     */
    private final Set<LoginListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile LoginStatus loginStatus;
    private volatile boolean switchingProfiles;

    public LoginController(AuthController authController, ProfileManager profileManager,
                           VendingManager vendingManager, DeviceManager deviceManager,
                           LocalizedStrings clientDictionary, AppLoginConfig loginConfig) {
        this.authController = authController;
        this.profileManager = profileManager;
        this.vendingManager = vendingManager;
        this.deviceManager = deviceManager;
        this.clientDictionary = clientDictionary;
        this.loginConfig = loginConfig;
        this.loginStatus = authController.isLoggedIn() ? LoginStatus.LoggedIn : LoginStatus.LoggedOut;
        // Registered in the constructor, so a session end reported at any later time clears the
        // profiles and the status.
        authController.setSessionEndListener(this::onSessionEnded);
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public AuthController getAuthController() {
        return authController;
    }

    /** A profile switch is under way. */
    public boolean getSwitchingProfiles() {
        return switchingProfiles;
    }

    public void setSwitchingProfiles(boolean switchingProfiles) {
        this.switchingProfiles = switchingProfiles;
    }

    public void registerListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Signs in with the user name and password, then loads the account's profiles. Emits
     * {@link LoginStatus#LoggedIn}, or the error: a refused sign-in gives
     * {@link com.symerex.client.auth.AuthenticationException}.
     */
    @SuppressWarnings("unchecked")
    public Single<LoginStatus> login(String username, String password) {
        // The return value of the login call is ignored; only its exception matters, which skips
        // the profile load and fails the sequence.
        Completable sequence = Completable.fromCallable(() -> authController.login(username, password))
                .andThen(profileManager.loadProfilesCompletable())
                .doOnCompleted(this::onLoggedIn)
                .subscribeOn(Schedulers.io());
        return Single.create(new LoginSequenceAction(sequence, AppManager.getContext()));
    }

    /**
     * Makes sure a user is signed in: stored tokens are renewed; without them, or when they
     * cannot be renewed, the sign-in screen is shown.
     */
    public void tryToLogin() {
        // Without stored tokens there is nothing to renew, so the sign-in screen is shown right
        // away.
        if (!authController.isLoggedIn()) {
            forceInteractiveLogin();
            return;
        }
        Completable.fromAction(authController::refreshTokens)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    // Checked again after the refresh: if the tokens are gone by then, the sign-in
                    // screen is shown instead of reporting a login.
                    if (authController.isLoggedIn()) {
                        onLoggedIn();
                    } else {
                        forceInteractiveLogin();
                    }
                }, error -> forceInteractiveLogin());
    }

    /** Shows the sign-in screen. */
    public void forceInteractiveLogin() {
        Class<? extends Activity> screen = loginConfig.loginScreen;
        if (screen == null) {
            // Logged rather than thrown, so callers on any thread carry on.
            EventTracker.getInstance().log(TAG, LogLevel.ERROR, "no sign-in screen to show");
            return;
        }
        Activity activity = AppManager.getActivity();
        // Falls back to the application context when no activity is current.
        Context context = activity != null ? activity : AppManager.getContext();
        Intent intent = new Intent(context, screen);
        if (activity == null) {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Signs the user out: the identity service is told, the tokens and profiles are dropped and
     * the listeners told. The callback hears when it is done.
     */
    public void logUserOut(LogoutCallback callback) {
        Completable.fromAction(authController::logout)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    // onLoggedOut runs first, so the listener notices are already posted when the
                    // callback hears of completion; both run on the io thread.
                    onLoggedOut();
                    callback.onLogoutComplete();
                }, callback::onLogoutFailed);
    }

    private void onSessionEnded() {
        EventTracker.getInstance().log(TAG, LogLevel.INFO, "session ended, signing out");
        // Same clean-up as a user sign-out, but the identity service is not called.
        onLoggedOut();
    }

    private void onLoggedIn() {
        // Set on the calling thread before the post, so the status already reads LoggedIn when any
        // listener runs.
        loginStatus = LoginStatus.LoggedIn;
        mainHandler.post(() -> {
            for (LoginListener listener : listeners) {
                listener.onLoggedIn();
            }
        });
    }

    private void onLoggedOut() {
        // Profiles are cleared on every call, even when no one was signed in.
        profileManager.clear();
        boolean wasLoggedIn = loginStatus == LoginStatus.LoggedIn;
        loginStatus = LoginStatus.LoggedOut;
        // Listeners are told only on a change from LoggedIn, so a second sign-out, or a session
        // end after one, sends no duplicate onLoggedOut.
        if (wasLoggedIn) {
            mainHandler.post(() -> {
                for (LoginListener listener : listeners) {
                    listener.onLoggedOut();
                }
            });
        }
    }
}
