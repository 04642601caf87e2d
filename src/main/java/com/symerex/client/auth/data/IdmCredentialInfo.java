/*
 * Holds the IDAM credential of a two pass sign-in and tells whether it has expired or is about to.
 * Both checks add the lifetime to issuedAt and compare the sum with TimeUtils.now(). The
 * near-expiry check subtracts a margin from that expiry time, so it turns true before isExpired
 * does.
 */
package com.symerex.client.auth.data;

import app.util.TimeUtils;

import java.util.Map;

/**
 * The IDM (IDAM) credential of a two pass sign-in: the IDAM access token, sent as the assertion
 * when mobi tokens are requested, its refresh token, and the external credential (billing id).
 * Times are in seconds.
 */
public class IdmCredentialInfo {

    /** Below this many seconds of remaining lifetime (at most a tenth of it) the credential is near expiry. */
    private static final long NEAR_EXPIRY_SECONDS = 300L;

    public final String assertionSource;
    public final String assertion;
    public final Integer expiresIn;
    public final long issuedAt;
    public final String extCredential;
    public final String refreshToken;
    public final Map<String, String> credentials;

    public IdmCredentialInfo(String assertionSource, String assertion, Integer expiresIn, long issuedAt,
                             String extCredential, String refreshToken, Map<String, String> credentials) {
        this.assertionSource = assertionSource;
        this.assertion = assertion;
        this.expiresIn = expiresIn;
        this.issuedAt = issuedAt;
        this.extCredential = extCredential;
        this.refreshToken = refreshToken;
        this.credentials = credentials;
    }

    /** The IDAM access token. */
    public String getAccessToken() {
        return assertion;
    }

    /** The external credential sent with the assertion. */
    public String getCredential() {
        return extCredential;
    }

    /**
     * A null expiresIn counts as a lifetime of 0, so the credential is expired as soon as
     * TimeUtils.now() reaches issuedAt.
     */
    private long lifetime() {
        return expiresIn == null ? 0L : expiresIn.longValue();
    }

    public boolean isExpired() {
        return TimeUtils.now() >= issuedAt + lifetime();
    }

    public boolean isNearExpiry() {
        long lifetime = lifetime();
        // The margin is a tenth of the lifetime, capped at 300. For example, 3600 gives min(300,
        // 360) = 300, so the credential is near expiry from issuedAt + 3300; 600 gives 60, so from
        // issuedAt + 540.
        long margin = Math.min(NEAR_EXPIRY_SECONDS, lifetime / 10);
        return TimeUtils.now() >= issuedAt + lifetime - margin;
    }
}
