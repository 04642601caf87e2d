/*
 * Static endpoints for a finished login sequence. createLoginSequence records success in the
 * preference store and delivers LoggedIn; deliverResult passes a failure on. Both skip delivery
 * once the subscriber has unsubscribed.
 */
package com.symerex.client.connect.core.login;

import android.content.Context;

import app.epg.helpers.PreferenceStore;

import rx.SingleSubscriber;

/**
 * Ends a login sequence run by {@link app.login.LoginSequenceAction}: its outcome goes to the
 * subscriber of the login.
 */
public final class LoginSequenceBuilder {

    private LoginSequenceBuilder() {
    }

    /**
     * The sequence completed: the login is recorded ("prefs_key_login_happened") and the
     * subscriber gets {@link LoginStatus#LoggedIn}.
     */
    public static void createLoginSequence(Context context, SingleSubscriber subscriber) {
        // Written before the subscriber check, so the flag is recorded even when nobody still
        // waits for the result.
        PreferenceStore.getInstance().editor.putBoolean("prefs_key_login_happened", true).apply();
        if (!subscriber.isUnsubscribed()) {
            subscriber.onSuccess(LoginStatus.LoggedIn);
        }
    }

    /**
     * The sequence failed: the subscriber gets the error.
     */
    public static void deliverResult(SingleSubscriber subscriber, Throwable error) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(error);
        }
    }
}
