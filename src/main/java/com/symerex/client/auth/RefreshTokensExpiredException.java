/*
 * One of the three errors on which AuthController.handle clears the cache and runs the session end
 * listener.
 */
package com.symerex.client.auth;

/**
 * Reported in a fetch result when the refresh tokens themselves were rejected, so the user has to
 * sign in again.
 */
public class RefreshTokensExpiredException extends Exception {
    public RefreshTokensExpiredException() {
        super("refresh tokens expired");
    }
}
