/*
 * Holds a token fetch's error, auth info, fetch time and profile id, and any of them may be null.
 * authInfo just returns the fetched info, and isAuthenticated is true only when that info exists
 * and reports itself valid.
 */
package app.client.connect.auth

import com.symerex.client.auth.data.AuthenticationInfo

/**
 * Outcome of fetching or renewing tokens: the new auth info with the time it was fetched
 * (milliseconds), the error, or both when usable tokens came back together with an error.
 *
 * @property profileId the mobi profile the tokens were issued for, when known
 */
class AuthFetchResult @JvmOverloads constructor(
    val fetchException: Throwable? = null,
    val fetchedInfo: AuthenticationInfo? = null,
    val fetchTimestamp: Long? = null,
    val profileId: String? = null
) {
    val authInfo: AuthenticationInfo?
        get() = fetchedInfo

    /** Usable tokens came back. */
    val isAuthenticated: Boolean
        get() = fetchedInfo?.isValid() == true
}
