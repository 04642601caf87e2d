/*
 * Checked exception with a fixed message; AuthController.handle does not end the session on it and
 * only logs it.
 */
package com.symerex.client.auth;

/**
 * Reported in a fetch result when a refresh needs the current profile id or external IP address
 * and neither is known.
 */
public class ProfileInfoNotAvailable extends Exception {
    public ProfileInfoNotAvailable() {
        super("profile info not available");
    }
}
