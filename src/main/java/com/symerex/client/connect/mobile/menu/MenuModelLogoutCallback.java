/*
 * Bridges the login controller's logout callback into an RxJava Completable: a finished logout
 * completes the emitter, and a failed one passes its error to it.
 */
package com.symerex.client.connect.mobile.menu;

import com.symerex.client.connect.core.login.LogoutCallback;

import rx.CompletableEmitter;

/**
 * Completes the menu's sign-out when the login controller has signed the user out, or fails it.
 */
public class MenuModelLogoutCallback implements LogoutCallback {
    /**
     * The emitter of the subscriber waiting for the sign-out; each callback here ends it with a
     * terminal event.
     */
    private final CompletableEmitter emitter;

    public MenuModelLogoutCallback(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onLogoutComplete() {
        emitter.onCompleted();
    }

    @Override
    public void onLogoutFailed(Throwable error) {
        emitter.onError(error);
    }
}
