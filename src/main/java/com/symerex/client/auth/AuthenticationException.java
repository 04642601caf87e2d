/*
 * Unchecked exception that wraps a failed sign-in's retrofit Response; the message carries the
 * status and reason, and the transient field is left out of serialized forms.
 */
package com.symerex.client.auth;

import retrofit2.Response;

/**
 * Thrown when a sign-in request fails; it keeps the server's response, whose status tells a wrong
 * user name or password (401/403) from other failures.
 */
public class AuthenticationException extends RuntimeException {
    public final transient Response<?> response;

    public AuthenticationException(Response<?> response) {
        super("authentication failed: HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    /** HTTP status of the failed request. */
    public int code() {
        return response.code();
    }
}
