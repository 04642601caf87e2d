/*
 * Carries only the renewed access token string, fixed at construction.
 */
package auth;

/**
 * An access token handed to token listeners when it was renewed.
 */
public class AuthToken {
    public final String accessToken;

    public AuthToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
