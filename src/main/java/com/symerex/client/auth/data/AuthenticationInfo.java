/*
 * Holds a token and an IDM credential, both final; isValid and canRefresh only check that the
 * access or refresh string is present and non-empty, never the expiry, which AuthController
 * computes from the cache's fetch time. CREATOR and fromToken build instances the same way as the
 * constructor.
 */
package com.symerex.client.auth.data;

import com.symerex.platform.identity.dto.Token;

/**
 * The signed-in user's credentials: the mobi token pair and, after a two pass sign-in, the IDM
 * credential it was obtained with.
 */
public class AuthenticationInfo {

    public static final Creator CREATOR = new Creator();

    public final Token token;
    public final IdmCredentialInfo idmCredentialInfo;

    public AuthenticationInfo(Token token, IdmCredentialInfo idmCredentialInfo) {
        this.token = token;
        this.idmCredentialInfo = idmCredentialInfo;
    }

    public static AuthenticationInfo fromToken(Token token, IdmCredentialInfo idmCredentialInfo) {
        return new AuthenticationInfo(token, idmCredentialInfo);
    }

    /** There is an access token to send. */
    public boolean isValid() {
        // A null token counts as invalid, so a caller can read token.accessToken once this is
        // true.
        return token != null && token.accessToken != null && !token.accessToken.isEmpty();
    }

    /** There is a refresh token to renew the access token with. */
    public boolean canRefresh() {
        return token != null && token.refreshToken != null && !token.refreshToken.isEmpty();
    }

    public static final class Creator {
        public AuthenticationInfo create(Token token, IdmCredentialInfo idmCredentialInfo) {
            return new AuthenticationInfo(token, idmCredentialInfo);
        }
    }
}
