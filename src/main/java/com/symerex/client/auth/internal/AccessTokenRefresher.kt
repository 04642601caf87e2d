package com.symerex.client.auth.internal

import com.symerex.client.auth.AuthController
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.ProfileInfoNotAvailable
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.Overrides
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.runBlocking
import com.symerex.platform.identity.dto.SwitchProfileRequest
import com.symerex.platform.identity.dto.Token
import com.symerex.platform.identity.dto.TokensRequest
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import app.client.connect.auth.AuthFetchResult
import app.client.connect.auth.AuthTokenStore
import app.client.connect.auth.IdmPlugin
import tv.mobi.client.common.util.AppUtil
import app.util.TimeUtils
import tv.platform.rest.error.http.HttpErrorUtils
import retrofit2.HttpException
import rx.Single
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.ExecutionException

/**
 * This class is responsible to refreshing symerex and idm access tokens for the
 * [com.symerex.client.auth.AuthController]. This logic is performed synchronously, on the same
 * thread. It is the callers responsibility to perform the work on the correct thread.
 *
 * @property authRestConnector reference to auth rest connector
 * @property idmPlugin the IDM plugin for updating IDM credentials
 * @property profileId id of current mobi profile or null if no profile is known.
 * @property isAdmin true if [profileId] corresponds to mobi admin profile.
 * @property authApi reference to the auth api
 * @property coreApi reference to the core api
 * @property authenticationInfo mobi plus idm credentials
 * @property mMrtExpirationOverrideTime the last time the MRT token was acquired
 */
internal class AccessTokenRefresher(
    val authRestConnector: MobiRestConnector,
    val idmPlugin: IdmPlugin,
    val profileId: String?,
    val isAdmin: Boolean,
    val authApi: AuthManagerServiceApi,
    val coreApi: CoreAPI,
    val authenticationInfo: AuthenticationInfo?,
    val mMrtExpirationOverrideTime: Long?
) {
    /**
     * Refresh access token since we have changed networks.
     *
     * @param info current auth info
     * @param profileId id of the current mobi profile
     */
    fun refreshForCurrentIp(info: AuthenticationInfo, profileId: String): AuthFetchResult {
        LOG.i(TAG, "trying to refresh for current ip")
        val authHeader = "Bearer ${info.token.accessToken}"
        try {
            val tokenObservable = authApi.handleNetworkChange(profileId, authHeader, null).toSingle()
            val pair = tokenObservable.runBlocking().also { LOG.i(TAG, "handleNetworkChange() call success") }
            // Keeps the existing IDM credential, since handleNetworkChange only returns new mobi
            // tokens.
            val newInfo = AuthenticationInfo.fromToken(pair, info.idmCredentialInfo)
            val tokenTimestamp = TimeUtils.nowMillis()

            return if (newInfo.isValid())
                AuthFetchResult(fetchedInfo = newInfo, fetchTimestamp = tokenTimestamp)
            else
                AuthFetchResult(fetchException = NoTokenToRefresh())
        } catch (ex: ExecutionException) {
            val cause = ex.cause
            // On 401/403 with an external IDM, try a new IDM token pair.
            if (cause is HttpException && (cause.code() == 401 || cause.code() == 403) && idmPlugin.isExternalIdm) {
                LOG.i(TAG, "handleNetworkChange http error: ${cause.code()}. try new IDM pair.")
                return fetchAccessTokenFromIdm()
            }
            return handleRefreshError(ex, "handleNetworkChange")
        }
    }

    /**
     * Fetches a new access token from IDM and switches back to the non-admin profile if needed.
     *
     * @return the fetch result with the new auth info or the exception
     */
    fun fetchAccessTokenFromIdm(): AuthFetchResult {
        val credentialInfo = authenticationInfo?.idmCredentialInfo

        if (credentialInfo != null) {
            // An override of zero or below counts as unset. Otherwise the override is measured
            // from the time the IDM credential was issued, and once it has passed, the caller gets
            // RefreshTokensExpiredException instead of a new token.
            val irtOverrideExpired = Overrides.irtExpirationOverride()?.let {
                if (it > 0) TimeUtils.isPastOverride(credentialInfo.issuedAt, it) else false
            } ?: false
            if (irtOverrideExpired) {
                LOG.i(TAG, "IRT expiration override expired, return no tokens")
                return AuthFetchResult(fetchException = RefreshTokensExpiredException())
            }
        }

        val currProfileId = profileId
        LOG.i(TAG, "fetching access token info from IDM")

        var pairFetchResult = idmPlugin.fetchAuthInfo(authRestConnector.httpClient, authenticationInfo)

        // keep profile if it exists
        if (!currProfileId.isNullOrEmpty() && pairFetchResult.isAuthenticated && !isAdmin) {
            LOG.i(TAG, "switching back to non-admin profile id $currProfileId")

            val currTokenPair = pairFetchResult.fetchedInfo?.token

            if(currTokenPair != null) {
                try {
                    val coreHeader = "Bearer ${currTokenPair.accessToken}"
                    val p = coreApi.getCurrentProfile(coreHeader).runBlocking()
                    // A switch request is sent only when the profile IDM returned differs from the
                    // remembered one; when they match, the IDM result is returned unchanged.
                    val tokensObs = if (p.profileId != currProfileId) {
                        val switchPost = SwitchProfileRequest()
                        switchPost.accessToken = currTokenPair.accessToken
                        val tokenObservable = authApi.switchProfile("authentication", p.profileId, currProfileId, switchPost).toSingle()
                        val pair = tokenObservable.runBlocking()
                        val tokenTimestamp = TimeUtils.nowMillis()
                        // The switch response carries only mobi tokens, so the IDM credential from
                        // the fresh IDM fetch is reattached to it.
                        val newInfo = AuthenticationInfo.fromToken(pair, pairFetchResult.fetchedInfo!!.idmCredentialInfo)
                        LOG.i(TAG, "switched back to non-admin profile success")
                        if (newInfo.isValid())
                            AuthFetchResult(fetchedInfo = newInfo, fetchTimestamp = tokenTimestamp)
                        else
                            AuthFetchResult(fetchException = NoTokenToRefresh())
                    } else {
                        null
                    }

                    if (tokensObs != null) {
                        pairFetchResult = tokensObs
                    }
                } catch (ex: ExecutionException) {
                    // Passing the IDM token pair keeps the freshly fetched IDM tokens in the
                    // result even though the profile switch failed.
                    return handleRefreshError(ex, "switchBackToNonAdminProfile", currTokenPair)
                }

            }
        }
        return pairFetchResult
    }

    /**
     * Returns true if the MRT expiration override is set and it's expired, otherwise false.
     */
    fun isMrtExpirationOverrideExpired(): Boolean {
        Overrides.mrtExpirationOverride()?.run {
            // When the override is positive but no acquisition time is known, the result is null,
            // so the method falls through to false.
            val expirationOverrideSet = if (this > 0) mMrtExpirationOverrideTime?.let { TimeUtils.isPastOverride(it, this) } else false
            if (expirationOverrideSet != null) {
                return expirationOverrideSet
            }
        }
        return false
    }

    /**
     * Refreshes the mobi access token.
     *
     * @param refreshToken value of refresh token
     * @param multipassStrategy true if signing into SSO
     * @return the fetch result with the refreshed auth info or the exception
     */
    @Throws(InterruptedException::class)
    fun refreshAccessToken(refreshToken: String, multipassStrategy: Boolean): AuthFetchResult {
        var result: AuthFetchResult
        val credentialInfo = authenticationInfo?.idmCredentialInfo
        try {
            // In the non-multipass external IDM path, IDM is asked for a new pair when there is no
            // credential, when it is expired, or when it is near expiry. Otherwise, the MRT
            // override check below decides.
            if (!multipassStrategy && idmPlugin.isExternalIdm
                    && (credentialInfo == null || credentialInfo.isExpired || credentialInfo.isNearExpiry)) {
                LOG.i(TAG, "idm credential is " +
                        (if (credentialInfo != null && credentialInfo.isExpired) "expired or near expired" else "not valid"))
                result = fetchAccessTokenFromIdm()
            } else if (!multipassStrategy && idmPlugin.isExternalIdm && isMrtExpirationOverrideExpired()) {
                LOG.i(TAG, "MRT expiration override expired, refreshing via IDM")
                result = fetchAccessTokenFromIdm()
            } else {
                result = requestTokenRefresh(profileId, refreshToken, multipassStrategy)
            }
        } catch (ex: InterruptedIOException) {
            LOG.e(TAG, AppUtil.stackTrace(ex))
            // Restores the interrupt flag before converting to InterruptedException, so code
            // further up the same thread still sees the interruption.
            Thread.currentThread().interrupt()
            throw InterruptedException("IO/REST call was interrupted")
        } catch (ex: InterruptedException) {
            LOG.e(TAG, AppUtil.stackTrace(ex))
            Thread.currentThread().interrupt()
            throw ex
        } catch (ex: IOException) {
            LOG.e(TAG, AppUtil.stackTrace(ex))
            return AuthFetchResult(fetchException = ex)
        } catch (ex: HttpException) {
            LOG.e(TAG, AppUtil.stackTrace(ex))
            return AuthFetchResult(fetchException = ex)
        }

        return result
    }

    fun handleRefreshError(ex: ExecutionException,
                           callDesc: String,
                           currTokenPair: Token? = null): AuthFetchResult {
        var cause = ex.cause
        val error = StringBuilder()
            .append("Error calling ")
            .append(callDesc)
            .append(" due to exception: ").append(cause?.toString())

        LOG.e(TAG, error.toString())
        if (cause != null) {
            LOG.e(TAG, AppUtil.stackTrace(cause))
        }

        // When a token pair is supplied, the result carries both usable auth info and the error,
        // so callers can keep working with the last good tokens while still seeing the failure.
        if (currTokenPair != null) {
            // Falls back to the ExecutionException itself when it has no cause, so the result
            // always holds a non-null exception.
            cause = cause ?: ex
            val newInfo = AuthenticationInfo.fromToken(currTokenPair, authenticationInfo?.idmCredentialInfo)
            val tokenTimestamp = TimeUtils.nowMillis()
            return AuthFetchResult(fetchedInfo = newInfo, fetchTimestamp = tokenTimestamp, fetchException = cause)
        }

        cause = cause ?: ex
        return AuthFetchResult(fetchException = cause)
    }

    /**
     * Checks if the external IP has changed, and attempts to obtain new
     * access tokens if it has. If the IP has not changed, then the existing
     * mobi tokens will be used.
     *
     * @param authTokenStore - existing auth result to reference
     * @param profileId - current profile id
     * @param ipAddress - current external ip address
     * @return an auth fetch result containing auth info or an error
     */
    fun verifyIpAndRefresh(authTokenStore: AuthTokenStore,
                           profileId: String,
                           ipAddress: String): AuthFetchResult {

        val info = authenticationInfo ?: return AuthFetchResult(fetchException = NoTokenToRefresh())

        // Both values must be non-empty, because they are passed straight into the IP verification
        // request.
        if(profileId.isEmpty() || ipAddress.isEmpty()) {
            LOG.e(TAG, "profile id and/or ipaddress not returned from profile fetcher")
            return AuthFetchResult(fetchException = ProfileInfoNotAvailable())
        }

        var pairResult: AuthFetchResult
        LOG.i(TAG, "current profile id $profileId")
        LOG.i(TAG, "current external ip $ipAddress")

        try {
            val result = coreApi.getIPVerified("authentication", profileId, ipAddress).runBlocking()
            if (result.change) {
                LOG.i(TAG, "IP changed, acquiring updated token with $profileId")
                pairResult = refreshForCurrentIp(info, profileId)
            } else {
                LOG.i(TAG, "IP not changed")
                // With an unchanged IP, the stored timestamp is reused, so token age is still
                // measured from the original fetch rather than from now.
                val tokenTimestamp = authTokenStore.fetchTimestamp
                pairResult = if (info.isValid())
                    AuthFetchResult(fetchedInfo = info, fetchTimestamp = tokenTimestamp)
                else
                    AuthFetchResult(fetchException = NoTokenToRefresh())
            }
        } catch (ex: ExecutionException) {
            return handleRefreshError(ex, "getIPVerified")
        }
        return pairResult
    }

    /**
     * Retrieve new access tokens from SymeRex, using a refresh token.
     *
     * @param profileId the id of the mobi profile
     * @param refreshToken the refresh token
     * @param multipassStrategy true if signing into SSO
     * @return a [AuthFetchResult] for the fetched tokens. This is either a
     * fetched token object or the error.
     */
    fun requestTokenRefresh(
            profileId: String?,
            refreshToken: String,
            multipassStrategy: Boolean
    ): AuthFetchResult {

        val info = authenticationInfo ?: return AuthFetchResult(fetchException = NoTokenToRefresh())
        LOG.v(TAG, "current auth info: $info")
        // In single sign-on, the method's refreshToken argument is sent as the billing id, and the
        // stored refresh token is the one used for the grant. In IDM mode, the IDM assertion
        // fields go with it, and any missing credential leaves them null.
        val postCreds = if (multipassStrategy) {
            TokensRequest().apply {
                this.refreshToken = info.token.refreshToken
                this.scope = info.token.scope
                this.grantType = "refresh_token"
                this.billingId = refreshToken
                this.extCredential = "operator_idam"
            }
        } else {
            TokensRequest().apply {
                this.refreshToken = info.token.refreshToken
                this.scope = info.token.scope
                this.grantType = "refresh_token"
                this.extAssertion = info.idmCredentialInfo?.assertion
                this.extCredential = info.idmCredentialInfo?.credential
                this.extAssertionSource = info.idmCredentialInfo?.assertionSource
            }
        }

        LOG.v(TAG, "created POST data for token refresh: $postCreds profileid: $profileId")

        try {
            val tokenObs = authApi.getTokens("authentication", postCreds,null, null, null, null, null, null)
                .toSingle()
                .map { pair ->
                    val newInfo = AuthenticationInfo.fromToken(pair, authenticationInfo?.idmCredentialInfo)
                    val tokenTimestamp = TimeUtils.nowMillis()
                    if (newInfo.isValid())
                        AuthFetchResult(fetchedInfo = newInfo, fetchTimestamp = tokenTimestamp)
                    else
                        AuthFetchResult(fetchException = NoTokenToRefresh())
                }
                .onErrorResumeNext { throwable -> Single.just(mapRefreshException(throwable, profileId, multipassStrategy)) }

            return tokenObs.runBlocking().also { LOG.i(TAG, "refresh done") }
        } catch (ex: ExecutionException) {
            val cause = ex.cause
            // On 401/403 a single-sign-on refresh is treated as expired credentials; with an
            // external IDM a new IDM pair is fetched instead. Any other status, or a plain IDM
            // setup, falls through to the generic error result.
            if (cause is HttpException && (cause.code() == 401 || cause.code() == 403)) {
                LOG.i(TAG, "refreshedToken http error: ${cause.code()}. try refresh again.")
                if (multipassStrategy) {
                    return AuthFetchResult(fetchException = RefreshTokensExpiredException())
                } else if (idmPlugin.isExternalIdm) {
                    return fetchAccessTokenFromIdm()
                }
            }
            return handleRefreshError(ex, "refreshMobiAccessToken")
        }
    }

    /**
     * Maps a refresh exception into an [AuthFetchResult].
     * @param throwable - exception to map
     * @param currProfileId - the current profile id (if one exists)
     * @param multiPassStrategy - true if multi-pass is being used
     * @return an auth fetch result from the refresh exception
     */
    fun mapRefreshException(throwable: Throwable,
                            currProfileId: String?,
                            multiPassStrategy: Boolean): AuthFetchResult {

        // Non-HTTP failures are wrapped in IOException, so callers can treat every non-HTTP
        // failure as a network error.
        if(throwable !is HttpException)
            return AuthFetchResult(fetchException = IOException(throwable))

        fun isIpChangeError(t: Throwable) = when (t) {
            is HttpException -> (HttpErrorUtils.parseIdmError(t).errorCode == "IDM4015")
            else -> false
        }

        val isIpChange = isIpChangeError(throwable)
        if(isIpChange)
            LOG.i(TAG, "auth error was due to IP change")
        else
            LOG.e(TAG, "auth error was not due to IP change (IDM4015)")

        return when {
            isIpChange -> {
                val info = authenticationInfo
                if (info != null) {
                    if (currProfileId != null)
                        refreshForCurrentIp(info, currProfileId)
                    else
                        AuthFetchResult(fetchException = ProfileInfoNotAvailable())
                } else {
                    AuthFetchResult(fetchException = NoTokenToRefresh())
                }
            }
            // Order matters: an IP-change error is handled first, even if it is also an auth
            // error. After that, multipass auth errors end as expired refresh tokens before any
            // IDM fallback is tried.
            multiPassStrategy && HttpErrorUtils.isAuthError(throwable) -> {
                LOG.d(TAG, "Refresh token failed for 1-pass Auth! returning RefreshTokensExpiredException!")
                AuthFetchResult(fetchException = RefreshTokensExpiredException())
            }
            ((HttpErrorUtils.isAuthError(throwable)) && idmPlugin.isExternalIdm) -> fetchAccessTokenFromIdm()
            else -> AuthFetchResult(fetchException = throwable)
        }
    }

    /**
     * Switches the mobi profile; on error the mapped result's token, if any, is used for one more attempt.
     */
    fun switchProfileToken(fromProfileId: String, toProfileId: String): AuthFetchResult {
        val info = authenticationInfo ?: return AuthFetchResult(fetchException = NoTokenToRefresh())

        LOG.i(TAG, "Switch profile from $fromProfileId to $toProfileId")
        var updatedMobiTokenPair: Token? = null

        fun profileSwitchSequence(currTokenPair: Token): Single<AuthFetchResult> {
            return authApi.switchProfile(fromProfileId, toProfileId,
                SwitchProfileRequest().apply {
                    accessToken  = currTokenPair.accessToken
                })
                    .toSingle()
                    .flatMap { token ->
                        updatedMobiTokenPair = token
                        Single.just(token)
                    }
                    .map { token ->
                        val newInfo = AuthenticationInfo.fromToken(token, authenticationInfo?.idmCredentialInfo)
                        if (newInfo.isValid())
                            AuthFetchResult(fetchedInfo = newInfo, fetchTimestamp = TimeUtils.nowMillis())
                        else
                            AuthFetchResult(fetchException = NoTokenToRefresh())
                    }
        }

        try {
            val profileObs = profileSwitchSequence(info.token)
                .onErrorResumeNext { throwable ->
                val authFetchResult = mapRefreshException(throwable, fromProfileId, false)
                // The mapped result's token is stored before the retry, so if the second switch
                // also fails, the outer catch can still return that token together with the error.
                updatedMobiTokenPair = authFetchResult.fetchedInfo?.token
                val newCurrTokenPair = updatedMobiTokenPair

                // Only one retry happens: the retry sequence has no error handler of its own, so a
                // second failure leaves runBlocking as an ExecutionException.
                if (newCurrTokenPair != null)
                    profileSwitchSequence(newCurrTokenPair)
                else
                    Single.just(authFetchResult)
            }

            return profileObs.runBlocking()
        } catch (ex: ExecutionException) {
            return handleRefreshError(ex, "switchProfile", updatedMobiTokenPair)
        }
    }

    companion object {
        private const val TAG = "Auth"
        private val LOG get() = AuthController.config.log
    }
}
