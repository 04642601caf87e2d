/*
 * Each call takes the OkHttpClient to send with, so the caller chooses the HTTP setup. login can
 * throw on a malformed JSON response, a bad URL or a host that cannot be resolved. fetchAuthInfo
 * does not throw; it reports failures inside its AuthFetchResult.
 */
package app.client.connect.auth;

import com.google.gson.stream.MalformedJsonException;
import com.symerex.client.auth.data.AuthenticationInfo;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;

/**
 * Signs in with, renews tokens from and signs out of an identity service.
 */
public interface IdmPlugin {

    /**
     * Signs in; returns the auth info, or null when there is nothing to sign in with. A refused
     * sign-in throws {@link com.symerex.client.auth.AuthenticationException}.
     */
    AuthenticationInfo login(OkHttpClient client, String username, String password)
            throws MalformedJsonException, MalformedURLException, UnknownHostException;

    /** Renews the given auth info; failures come back in the result. */
    AuthFetchResult fetchAuthInfo(OkHttpClient client, AuthenticationInfo authenticationInfo);

    void logout(OkHttpClient client, AuthenticationInfo authInfo);

    /** The identity service is outside the mobi backend, so its credential is renewed separately. */
    boolean isExternalIdm();
}
