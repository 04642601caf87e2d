/*
 * Callback pair that LoginController invokes on the main thread after a status change.
 */
package com.symerex.client.connect.core.login;

/**
 * Told by the {@link LoginController} when a user signs in or out.
 */
public interface LoginListener {
    void onLoggedIn();

    void onLoggedOut();
}
