package tv.platform.rest.error.http

import app.network.rest.errors.http.toErrorWrapper
import com.symerex.platform.identity.dto.ErrorWrapper
import retrofit2.HttpException

/**
 * Reads the errors of failed HTTP calls.
 */
object HttpErrorUtils {

    /** The identity server's error in the body of the failed call. */
    @JvmStatic
    fun parseIdmError(exception: HttpException): ErrorWrapper =
        exception.response()?.toErrorWrapper() ?: ErrorWrapper()

    /** The call was refused for its credentials (401 or 403). */
    @JvmStatic
    fun isAuthError(throwable: Throwable): Boolean =
        throwable is HttpException && (throwable.code() == 401 || throwable.code() == 403)
}
