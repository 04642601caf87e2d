/*
 * Checked exception that carries the HTTP status and error code of a refused account;
 * AuthController.handle treats it as the end of the session and drops the tokens.
 */
package com.symerex.client.auth;

/**
 * Reported when the identity server refuses the account as suspended.
 */
public class AccountSuspendedException extends Exception {
    public final int statusCode;
    public final String errorCode;

    public AccountSuspendedException(int statusCode, String errorCode) {
        super("account suspended: HTTP " + statusCode + " " + errorCode);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }
}
