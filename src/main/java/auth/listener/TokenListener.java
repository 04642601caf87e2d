/*
 * Callback through which a token refresh passes on the renewed token.
 */
package auth.listener;

import auth.AuthToken;

/**
 * Told when the access token has been renewed.
 */
public interface TokenListener {
    void onTokenRefreshed(AuthToken token);
}
