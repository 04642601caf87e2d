package com.symerex.client.connect.core.login.mobiidm

import com.google.gson.stream.MalformedJsonException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import app.client.connect.auth.AuthFetchResult
import okhttp3.OkHttpClient
import java.net.MalformedURLException
import java.net.UnknownHostException

/**
 * Adapter for the differences in logging in via a single pass or two pass Identity API.
 */
internal abstract class MobiAuthPlugin {

    /**
     * Login to Mobi with the given username and password.
     * On success it will return a AuthenticationInfo object.
     * On failure it will throw an AuthenticationException.
     *
     * @param httpClient the HTTP client for making the API requests
     * @param username   the username
     * @param password   the password.
     *
     * @return the AuthenticationInfo containing the access and refresh tokens
     *
     * @throws AuthenticationException when the login failed
     */
    @Throws(MalformedJsonException::class, MalformedURLException::class, UnknownHostException::class)
    abstract fun login(httpClient: OkHttpClient, username: String, password: String): AuthenticationInfo?

    /**
     * Fetch authentication information from IDM using the given auth object and store.
     * @param httpClient the HTTP client for making the API requests
     * @param oldAuthenticationInfo the previous auth object
     *
     * @return the new AuthenticationInfo on success
     * On failure, a `NoTokenToRefresh` or `Throwable` object
     */
    abstract fun fetchAuthInfo(httpClient: OkHttpClient,
                               oldAuthenticationInfo: AuthenticationInfo?): AuthFetchResult?

    /**
     * Logs out of IDM service with the given cached credentials.
     */
    abstract fun logout(httpClient: OkHttpClient, authenticationInfo: AuthenticationInfo?)


    /**
     * Double-checked lazy init: the unsynchronized read lets later calls skip the lock, and the
     * second check inside the lock keeps two racing threads from each creating an instance.
     */
    fun getIdmAuthService(client: OkHttpClient): IdmAuthAPI {
        idmAuthApiInstance?.let { return it }

        return synchronized(singletonAccessLock) {
            idmAuthApiInstance ?: run {
                // The first caller's client builds the shared instance; clients passed on later
                // calls are ignored until resetAuthApiInstance clears it.
                val instance = AppManager.getModels().apiModels
                    .getRetrofit(client)
                    .create(IdmAuthAPI::class.java)
                idmAuthApiInstance = instance
                instance
            }
        }
    }

    companion object {
        /**
         * Lives in the companion, so all plugin subclasses share one lock and one cached API
         * instance.
         */
        private val singletonAccessLock = Any()

        /**
         * Api instance for IDM Auth calls
         */
        private var idmAuthApiInstance: IdmAuthAPI? = null

        @JvmStatic
        fun resetAuthApiInstance() {
            // Written without the lock, so the next getIdmAuthService call rebuilds the instance
            // from whatever client it is given.
            idmAuthApiInstance = null
        }
    }
}
