/*
 * Ties the alerts to the sign-in and profile state through two callbacks that both end in startEAS
 * or stopEAS. The login listener reacts to sign-in and sign-out, and the observer follows the
 * profile selection status. Both methods do nothing while easController is null, and
 * clearSubscriptions detaches both callbacks.
 */
package com.symerex.client.connect.mobile.eas;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.ProfileManager;

import app.client.lib.feature.core.eas.EasController;
import rx.Observer;
import rx.Subscription;

/**
 * Runs the emergency alerts while someone watches: they start once a user is signed in with a
 * profile selected, and stop (taking the alert down) on sign-out. {@link app.eas.EasForegroundListener}
 * starts and stops them with the app's foreground.
 */
public class MobileEASController {
    /**
     * The alerts it starts and stops; a playback screen may hand over its own.
     */
    public EasController easController;
    public final ProfileManager profileManager;

    /**
     * The subscription to the profile selection status, while in the foreground.
     */
    public Subscription profileSelectionSubscription;

    public final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoggedIn() {
            // When a profile still has to be picked, starting waits for the selection observer to
            // report true.
            if (!profileManager.isProfileSelectionNeeded()) {
                startEAS();
            }
        }

        @Override
        public void onLoggedOut() {
            stopEAS();
        }
    };

    /**
     * Starts the alerts once a profile is selected and stops them when the selection is undone.
     */
    public final Observer<Boolean> profileSelectionObserver = new Observer<Boolean>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Boolean selected) {
            // A null status stops the alerts just as false does.
            if (Boolean.TRUE.equals(selected)) {
                startEAS();
            } else {
                stopEAS();
            }
        }
    };

    public MobileEASController(EasController easController, ProfileManager profileManager) {
        this.easController = easController;
        this.profileManager = profileManager;
    }

    public void startEAS() {
        if (easController != null) {
            easController.startAlerts();
        }
    }

    /**
     * Stops the alerts and takes the alert on screen down.
     */
    public void stopEAS() {
        if (easController != null) {
            easController.dismiss();
        }
    }

    /**
     * Stops listening to the sign-in and the profile selection.
     */
    public void clearSubscriptions() {
        // The field is cleared so a second call skips the unsubscribe.
        if (profileSelectionSubscription != null) {
            profileSelectionSubscription.unsubscribe();
            profileSelectionSubscription = null;
        }
        // With no app component the login controller cannot be reached, so only the profile
        // subscription is released.
        if (AppManager.appComponent != null) {
            AppManager.appComponent.getLoginController().unregisterListener(loginListener);
        }
    }
}
