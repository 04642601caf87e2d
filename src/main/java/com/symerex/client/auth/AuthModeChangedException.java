/*
 * Checked exception with a fixed message; AuthController.handle ends the session on it and clears
 * the tokens.
 */
package com.symerex.client.auth;

/**
 * Reported when the configured sign-in mode (single pass or two pass) differs from the one the
 * stored tokens were obtained with, so they cannot be renewed.
 */
public class AuthModeChangedException extends Exception {
    public AuthModeChangedException() {
        super("auth mode changed");
    }
}
