package com.symerex.client.connect.core.log.event.payload;

/**
 * Auth service.
 */
public enum AuthService {
    /**
     * Auth backends an event can report.
     */
    SYMEREX_AUTH,
    /** Adobe auth. */
    ADOBE,
}
