/*
 * Two-state sign-in status that LoginController keeps and emits from login.
 */
package com.symerex.client.connect.core.login;

/**
 * Whether a user is signed in.
 */
public enum LoginStatus {
    LoggedIn,
    LoggedOut
}
