/*
 * Logs a user in through two steps and keeps that session renewed. Login posts a password grant to
 * IDAM, uses the IDAM access token to fetch user info, and trades that token plus the user's
 * billing_id for a Mobi token whose AuthenticationInfo also holds the IDAM credentials. Refresh
 * follows the same path but starts from the stored IDAM refresh token. Refresh failures are mostly
 * returned as typed throwables inside AuthFetchResult, while login lets AuthenticationException
 * propagate. Every call goes through the one IdmAuthAPI instance that the base class caches.
 */
package com.symerex.client.connect.core.login.mobiidm

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.symerex.client.auth.AccountSuspendedException
import com.symerex.client.auth.AuthModeChangedException
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.rest.MobiRestUtility
import com.symerex.platform.identity.dto.Token
import app.client.connect.auth.AuthFetchResult
import app.AppModels
import app.ContentDataSourceFactory
import app.epg.helpers.AuthModeHelper
import app.epg.helpers.OAuthConfig
import app.epg.helpers.PreferenceStore
import app.remotelog.EventTracker
import app.playback.resume.CollectionUtils
import app.util.TimeUtils
import app.network.rest.errors.http.isUnauthorizedCode
import app.network.rest.errors.http.toErrorWrapper
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.MalformedURLException
import java.net.UnknownHostException
import java.util.UUID

/**
 * Implementation that uses a two step process to login and retrieve a users auth tokens
 */
internal class TwoPassAuthPlugin(private val sharedPrefsManager: PreferenceStore,
                                 private val uniqueDeviceId: String) : MobiAuthPlugin() {

    /**
     * Fetches Mobi tokens using the given IDAM access token
     * @return an AuthFetchResult with the recently fetched tokens
     */
    private fun fetchMobiTokenUsingIdmAccessToken(httpClient: OkHttpClient, idmToken: Token,
                                                  extCredential: String?): AuthFetchResult {
        // The base class caches this service, so only the first call anywhere builds it from its
        // httpClient, and later calls reuse it whatever client they pass.
        val idmAuthServices = getIdmAuthService(httpClient)
        // An ext_assertion grant trades the IDAM access token for a Mobi token. ext_credential
        // carries the billing_id from user info and may be null.
        val computedPostData = TokenRequestPostData().apply {
            grant_type = "ext_assertion"
            ext_assertion = idmToken.accessToken
            ext_assertion_source = "idamservice"
            ext_credential = extCredential
            scope = "role_verified_identity"
        }

        val response = idmAuthServices.getAuthTokenFromIdmAuth("authentication", computedPostData).execute()
        // This time is taken after the exchange returns and is stored in the IdmCredentialInfo as
        // its Mobi refresh time.
        val refreshTime = TimeUtils.now()

        if (response.isSuccessful) {
            // A successful response with a null body leaves authNnfo null, which is handled below
            // as NoTokenToRefresh.
            val authNnfo = response.body()?.let {
                AuthenticationInfo.CREATOR
                        .create(it, createIdmCredentialInfo(idmToken, refreshTime, extCredential))
                        .let { authInfoWithIDAM ->
                            when {
                                // A result carries auth info only when canRefresh() is true.
                                // Otherwise it holds NoTokenToRefresh with no auth, and login then
                                // returns null.
                                authInfoWithIDAM.canRefresh() -> AuthFetchResult(null, authInfoWithIDAM, TimeUtils.nowMillis(), null)
                                else -> AuthFetchResult(NoTokenToRefresh(), null, null, null)
                            }
                        }
            }
            if (authNnfo == null) {
                EventTracker.getInstance().log(TAG, LogLevel.ERROR, "fetching mobi token failed for some reason, returning no token")
                return AuthFetchResult(NoTokenToRefresh(), null, null, null)
            } else {
                return authNnfo
            }

        } else {
            // A non-success response is thrown rather than wrapped. The catch in fetchAuthInfo
            // turns it into a result, but it propagates out of login.
            throw AuthenticationException(response)
        }
    }

    /**
     * gets a valid auth token from IDM
     */
    private fun getIdamAuthToken(httpClient: OkHttpClient, email: String, password: String): Response<Token> {
        var nativeDeviceId = uniqueDeviceId

        // Password grant with the OAuth client credentials. A device id that is empty or at most
        // two characters, e.g. "ab", is replaced by a fresh random UUID on every call.
        val postData = TokenRequestPostData().apply {
            grant_type = "password"
            oauth_client_id = OAuthConfig.getClientId()
            oauth_client_secret = OAuthConfig.getClientSecret()
            this.email = email
            this.password = password
            native_device_id =
                    if (CollectionUtils.isNotEmpty(nativeDeviceId) && nativeDeviceId.length > 2) {
                        nativeDeviceId
                    } else {
                        UUID.randomUUID().toString()
                    }
        }

        val idmAuthService = getIdmAuthService(httpClient)

        EventTracker.getInstance().log(TAG, LogLevel.INFO, "getting auth token for email and password")
        val response = idmAuthService.getOAuthToken(postData).execute()
        // An error response is only logged and still returned. login then throws
        // AuthenticationException when its body is null.
        if (MobiRestUtility.isErrorResponse(response)) {
            EventTracker.getInstance()
                    .log(TAG, LogLevel.DEBUG, "loginWithUsernamePassword getAccessToken() Reason: ${response.message()}")
            EventTracker.getInstance()
                    .logMessage(TAG, LogLevel.DEBUG, "loginWithUsernamePassword getAccessToken() Body: ${response.errorBody()}")
        }
        return response
    }

    /**
     * Obtain user information from IDM Token
     *
     * @param accessToken IDM's access token
     * @return IdmUserData fetched user data contained in IDM Token
     */
    private fun getUserInfo(httpClient: OkHttpClient, accessToken: String): Response<IdmUserData> {
        val idmAuthServices = getIdmAuthService(httpClient)

        // The access token is passed exactly as given, with no "Bearer" prefix, unlike the logout
        // call.
        val response = idmAuthServices.getOAuthUserInfo("authentication", accessToken).execute()

        // As with the token call, failures are only logged here. Callers decide by checking
        // isSuccessful or the body.
        if (MobiRestUtility.isErrorResponse(response)) {
            EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "getUserInfo() Reason: ${response.message()}")
            EventTracker.getInstance().logMessage(TAG, LogLevel.DEBUG, "getUserInfo() Body: ${response.errorBody()}")
        }
        return response
    }

    /**
     * Check if the auth mode was changed or not(single pass to two pass or vice versa)
     *
     * @return true if auth mode has changed, otherwise false
     */
    private fun isAuthModeChanged(): Boolean {
        val sAuthMode = AuthModeHelper.authModeKey
        // The result depends only on AuthModeHelper.hasChanged. fetchAuthInfo consults it only for
        // refresh failures with status 500 or above.
        return AuthModeHelper.hasChanged(AppModels.getInstance())
    }

    /**
     * Renews IDAM tokens, re-reads user info and fetches a new Mobi token. idmCredentials and the
     * refresh time live outside the try so the catch can still return renewed IDAM credentials.
     */
    override fun fetchAuthInfo(httpClient: OkHttpClient, oldAuthenticationInfo: AuthenticationInfo?): AuthFetchResult? {
        var idmCredentials: IdmCredentialInfo? = null
        var mobiTokenRefereshTime: Long = 0

        // Without previous auth info or its IDAM credentials, nothing can be renewed, so
        // NoTokenToRefresh is returned before any network call.
        if (oldAuthenticationInfo == null) {
            return AuthFetchResult(NoTokenToRefresh(), null, null, null)
        }

        val idmCreds = oldAuthenticationInfo.idmCredentialInfo
                ?: return AuthFetchResult(NoTokenToRefresh(), null, null, null)

        try {
            // A refresh_token grant. The email comes from the logged-in user id stored in
            // preferences, and the refresh token from the old IDAM credentials.
            val postData = TokenRequestPostData().apply {
                grant_type = "refresh_token"
                oauth_client_id = OAuthConfig.getClientId()
                oauth_client_secret = OAuthConfig.getClientSecret()
                email = sharedPrefsManager.loggedInUserId
                refresh_token = idmCreds.refreshToken
            }
            val idmAuthServices = getIdmAuthService(httpClient)

            // Step1: Get IDAM Access Token
            EventTracker.getInstance().log(TAG, LogLevel.INFO, "renewing IDAM token")
            val idamApiCallResponse = idmAuthServices.getRenewedOAuthToken("authentication", postData).execute()

            if (!idamApiCallResponse.isSuccessful) {
                val error = idamApiCallResponse.toErrorWrapper()
                val statusCode = idamApiCallResponse.code()

                // Order matters. IDAM4011 wins at any status, so a 401 carrying IDAM4011 becomes
                // AccountSuspendedException. A 5xx becomes AuthModeChangedException only if the
                // mode changed, otherwise HttpException.
                val throwable = when {
                    error.errorCode.equals("IDAM4011", true) ->
                        AccountSuspendedException(statusCode, error.errorCode)
                    // Because of short-circuiting, isAuthModeChanged runs only for status codes of
                    // 500 or above.
                    statusCode >= 500 && isAuthModeChanged() ->
                        AuthModeChangedException()
                    // Tokens count as expired only for an unauthorized code without IDAM4008 or IDAM4009
                    else -> if (!(error.errorCode.equals("IDAM4008", true) ||
                                    error.errorCode.equals("IDAM4009", true))
                            && statusCode.isUnauthorizedCode()) {
                        // Only an unauthorized code without IDAM4008 or IDAM4009 lands here. A 401
                        // with IDAM4008 falls through to HttpException.
                        RefreshTokensExpiredException()
                    } else {
                        HttpException(idamApiCallResponse)
                    }
                }
                // The failure is returned rather than thrown, so the catch below is skipped and no
                // auth info is attached.
                return AuthFetchResult(throwable,null,null,null)
            }

            var accessTokenDto = idamApiCallResponse.body()
            // A successful response whose access token is null or empty is treated the same as a
            // missing body.
            if (accessTokenDto?.accessToken.isNullOrEmpty()) {
                accessTokenDto = null
            }

            val idamToken = accessTokenDto
            if (null != idamToken) {
                // Credentials are built right away so later failures can still hand back the
                // renewed IDAM tokens alongside the old Mobi token.
                mobiTokenRefereshTime = TimeUtils.now()
                idmCredentials = createIdmCredentialInfo(idamToken, mobiTokenRefereshTime, idmCreds.extCredential)
            }

            // Step 2: Get User info
            //case if response is successful but idamToken is null or empty
            if (null == idamToken) {
                // This response was successful, so Retrofit's errorBody() is null and the log
                // shows "null" for the body.
                EventTracker.getInstance().logMessage(TAG, LogLevel.ERROR, "could not refresh idam token : status code ${idamApiCallResponse.code()} ${idamApiCallResponse.errorBody()?.string()}")
                val refreshException = Throwable("empty response body")

                return AuthFetchResult(refreshException,null,null,null)
            }

            EventTracker.getInstance().logMessage(TAG, LogLevel.INFO, "got idam token, getting user info")

            EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "new idam token received")
            val getUserInfoResponse = getUserInfo(httpClient, idamToken.accessToken)
            val data = getUserInfoResponse.body()

            // Step 3: Get Mobi token
            if (getUserInfoResponse.isSuccessful && data != null) {
                EventTracker.getInstance().logMessage(TAG, LogLevel.INFO, "got user info, now getting mobi token")
                EventTracker.getInstance().setExternalUserId(data.billing_id)
                // On success, the result comes entirely from the exchange. An
                // AuthenticationException thrown there is caught below together with the renewed
                // IDAM credentials.
                return fetchMobiTokenUsingIdmAccessToken(httpClient, idamToken, data.billing_id)
            }
            // Step 4: Map user info errors to a result
            if (getUserInfoResponse.code() == 400 ||
                    getUserInfoResponse.code() == 401 || getUserInfoResponse.code() == 403) {
                // A 400, 401 or 403 from user info means tokens expired, and the IDAM credentials
                // just renewed are dropped. A 2xx with a null body skips this and falls through to
                // HttpException.
                return AuthFetchResult(RefreshTokensExpiredException(), null, null, null)
            }

            val throwable = HttpException(getUserInfoResponse)
            // idamToken is non-null here, so idmCredentials is set. The old Mobi token is
            // therefore returned paired with the renewed IDAM credentials.
            val renewedAuth = idmCredentials?.let { AuthenticationInfo.CREATOR.create(oldAuthenticationInfo.token, it) }
            return AuthFetchResult(throwable, renewedAuth, TimeUtils.nowMillis(), null)
        } catch (t: Throwable) {
            EventTracker.getInstance().logMessage(TAG, LogLevel.ERROR, "Error while getting Mobi token through IDAM refresh token: ${t.message}")
            ContentDataSourceFactory.reportError(t, TAG, "fetchAuthInfo")
            // Unlike the success paths, this time comes from nowMillis.
            mobiTokenRefereshTime = TimeUtils.nowMillis()

            // idmCredentials is still null if the failure came before a usable IDAM token arrived,
            // and then no auth info is returned.
            val newAuth = when (idmCredentials) {
                null -> null
                else -> AuthenticationInfo.CREATOR.create(oldAuthenticationInfo.token, idmCredentials)
            }

            return AuthFetchResult(t, newAuth, mobiTokenRefereshTime, null)
        }
    }

    /**
     * Unlike fetchAuthInfo, failures here propagate. AuthenticationException comes from a missing
     * body or a rejected Mobi exchange.
     */
    @Throws(MalformedJsonException::class, MalformedURLException::class, UnknownHostException::class)
    override fun login(httpClient: OkHttpClient, username: String, password: String): AuthenticationInfo? {
        EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "two pass login invoked")

        // Step 1: Login to IDM and fetch tokens
        val tokens = getIdamAuthToken(httpClient, username, password)
        // An IDAM error response has a null body, so it is turned into AuthenticationException
        // here.
        val token = tokens.body() ?: throw AuthenticationException(tokens)

        // Step 2: Get user info using access token from Step-1
        val getUserInfoResponse = getUserInfo(httpClient, token.accessToken)
        val data = getUserInfoResponse.body()

        if (null == data) {
            // The exception is built from the IDAM token response, not the user info response,
            // even though the user info call is the one that failed.
            throw AuthenticationException(tokens)
        }

        // Step 3: Fetch mobi tokens using access token and user info fetched from IDAM
        val newAuthFetchResult = fetchMobiTokenUsingIdmAccessToken(httpClient, token, data.billing_id)
        // The external user id is set only after the exchange returns. If the exchange throws, it
        // stays unchanged.
        EventTracker.getInstance().setExternalUserId(data.billing_id)
        val mobiToken = newAuthFetchResult.authInfo?.token
        EventTracker.getInstance().logMessage(TAG, LogLevel.DEBUG,
                "loginWithUsernamePassword token.access_token received:${mobiToken?.accessToken != null}, token.refresh_token received:${mobiToken?.refreshToken != null}")

        // This is null when the exchange body was null or the new auth cannot refresh.
        return newAuthFetchResult.authInfo
    }

    override fun logout(httpClient: OkHttpClient, authenticationInfo: AuthenticationInfo?) {
        try {
            // Without IDAM credentials, logout only logs and makes no network call.
            val idmCredentials = authenticationInfo?.idmCredentialInfo
            if (null != idmCredentials) {
                val idmAuthServices = getIdmAuthService(httpClient)
                val idamToken = idmCredentials.accessToken
                val extCredential = idmCredentials.extCredential
                EventTracker.getInstance().logMessage(TAG, LogLevel.INFO, "logout: calling idam logout api")
                // The IDAM access token goes in as a Bearer header together with the ext
                // credential. The safe call allows logout() itself to return null.
                val logoutApiCallResponse = idmAuthServices.logout("Bearer $idamToken", extCredential)?.execute()
                if (MobiRestUtility.isErrorResponse(logoutApiCallResponse)) {
                    EventTracker.getInstance().logMessage(TAG, LogLevel.ERROR, "User logout - IDAM Service, Reason: " + logoutApiCallResponse?.message())
                    EventTracker.getInstance().logMessage(TAG, LogLevel.ERROR, "User logout - IDAM Service, Body: " + logoutApiCallResponse?.errorBody())
                } else {
                    EventTracker.getInstance().logMessage(TAG, LogLevel.INFO, "idam logout call successful")
                }
            } else {
                EventTracker.getInstance().logMessage(TAG, LogLevel.INFO, "logout: no idm creds")
            }
        } catch (e: IOException) {
            // Only IO and JSON syntax failures are swallowed and logged. Any other exception
            // escapes logout.
            EventTracker.getInstance().logMessage(TAG, LogLevel.ERROR, "Error while logging out: ${e.message}")
        } catch (ex: JsonSyntaxException) {
            EventTracker.getInstance().logMessage(TAG, LogLevel.ERROR, "Error while logging out: ${ex.message}")
        }

    }

    private companion object {
        private const val TAG = "TwoPassAuthPlugin"

        /**
         * Returns IDMCredentialInfo object based on given idmToken and mobi refresh time
         */
        private fun createIdmCredentialInfo(idmToken: Token, mobiRefereshTime: Long, extCredential: String?): IdmCredentialInfo {
            // The arguments go in this order: source tag, IDAM access token, expiresIn, Mobi
            // refresh time, ext credential, IDAM refresh token, then an empty map. The
            // "idamservice" tag matches the ext_assertion_source used in the exchange.
            return IdmCredentialInfo("idamservice", idmToken.accessToken,
                    idmToken.expiresIn,
                    mobiRefereshTime, extCredential, idmToken.refreshToken, HashMap())
        }
    }
}
