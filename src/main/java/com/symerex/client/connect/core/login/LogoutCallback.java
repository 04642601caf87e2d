/*
 * Completion callbacks for sign-out, called on the RxJava io thread, not on the main thread.
 */
package com.symerex.client.connect.core.login;

/**
 * Told by {@link LoginController#logUserOut} when the sign-out has finished or failed.
 */
public interface LogoutCallback {
    void onLogoutComplete();

    void onLogoutFailed(Throwable error);
}
