package com.symerex.client.connect.core.login.mobiidm

import com.google.gson.stream.MalformedJsonException
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.rest.MobiRestUtility
import com.symerex.platform.identity.dto.Token
import app.client.connect.auth.AuthFetchResult
import app.remotelog.EventTracker
import okhttp3.OkHttpClient
import retrofit2.Response
import java.net.MalformedURLException
import java.net.UnknownHostException

/**
 * Implementation that uses a single pass to login and retrieve a users auth tokens
 */
internal class SinglePassAuthPlugin() : MobiAuthPlugin() {


    /**
     * Fetch authentication info using the old auth and store object.
     * Currently not implemented yet.
     * @return an AuthFetchResult which wraps NoTokenToRefresh or Throwable object
     */
    override fun fetchAuthInfo(httpClient: OkHttpClient, oldAuthenticationInfo: AuthenticationInfo?): AuthFetchResult {
        // Always reports nothing to refresh, so callers never get renewed tokens from single pass
        // mode.
        return AuthFetchResult(NoTokenToRefresh(), null, null, null)
    }

    /**
     * Login to Mobi with the given username and password.
     * On success it will return a AuthenticationInfo object.
     * On failure it will throw an AuthenticationException.
     *
     * @param username the username
     * @param password the password.
     * @return the AuthenticationInfo
     *
     * @throws AuthenticationException
     */
    @Throws(MalformedJsonException::class, MalformedURLException::class, UnknownHostException::class)
    override fun login(httpClient: OkHttpClient, username: String, password: String): AuthenticationInfo? {
        EventTracker.getInstance().log(
                TAG, LogLevel.DEBUG, "Single pass login invoked")

        val response = getAuthToken(httpClient, username, password)
        // A successful status with an empty body is still treated as a failed login; no IDM
        // credential info is attached in single pass mode.
        return AuthenticationInfo.CREATOR.create(response.body() ?: throw AuthenticationException(response), null)
    }

    /**
     * Single pass keeps no IDM credentials, so there is no server session to end.
     */
    override fun logout(httpClient: OkHttpClient, authenticationInfo: AuthenticationInfo?) {
        // Do nothing
    }

    private fun getAuthToken(httpClient: OkHttpClient, username: String, password: String): Response<Token> {
        val postData = TokenRequestPostData().apply {
            // Password grant with username, scope and credential source sent in one request; the
            // reply already holds the final tokens.
            grant_type = GRANT_TYPE_PASSWORD
            this.username = username
            this.password = password
            scope = ROLE_VERIFIED_IDENTIFY
            ext_credential_source = OPERATOR_IDAM
        }

        val idmAuthService = getIdmAuthService(httpClient)
        EventTracker.getInstance().log(TAG, LogLevel.INFO, "getting auth token for userid and password")
        // Runs synchronously on the calling thread, so this must not be called from the main
        // thread.
        val response = idmAuthService.getAuthTokenFromIdmAuth("authentication", postData).execute()

        // need to check status code
        if (MobiRestUtility.isErrorResponse(response)) {
            EventTracker.getInstance().log(TAG, LogLevel.ERROR,
                    "loginWithUsernamePassword getAccessToken() Reason:" + response.message())
            EventTracker.getInstance().logMessage(TAG, LogLevel.ERROR,
                    "loginWithUsernamePassword getAccessToken() Body :" + response.errorBody())
            // Error responses throw here, so callers only ever get a non-error response back.
            throw AuthenticationException(response)
        }

        return response
    }


    private companion object {
        private const val TAG = "SinglePassAuthPlugin"
        private const val OPERATOR_IDAM = "operator_idam"
        private const val ROLE_VERIFIED_IDENTIFY = "role_verified_identity"
        private const val GRANT_TYPE_PASSWORD = "password"
    }
}
