/*
 * Helpers for failed Retrofit responses: a 401 check, and a Gson parse of the error body into an
 * ErrorWrapper.
 */
package app.network.rest.errors.http

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.symerex.platform.identity.dto.ErrorWrapper
import retrofit2.Response
import java.io.IOException

/**
 * The status refuses the caller's credentials (401).
 */
fun Int.isUnauthorizedCode(): Boolean = this == 401

/**
 * The error the server sent in the body of a failed response ({"error_code": ..., ...}); an
 * empty wrapper when the body holds none. The body is consumed.
 */
fun Response<*>.toErrorWrapper(): ErrorWrapper {
    val body = errorBody() ?: return ErrorWrapper()
    return try {
        // A null parse result, malformed JSON and a read error all fall back to an empty wrapper,
        // so callers get a wrapper instead of null.
        Gson().fromJson(body.charStream(), ErrorWrapper::class.java) ?: ErrorWrapper()
    } catch (e: JsonParseException) {
        ErrorWrapper()
    } catch (e: IOException) {
        ErrorWrapper()
    }
}
