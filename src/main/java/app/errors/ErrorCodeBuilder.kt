/*
 * Assembles a parenthesised error code from a prefix plus an optional index, HTTP status and
 * detail. These are filled in through the fluent applyError and setDetail before build is called.
 */
package app.errors

import com.symerex.client.rest.MobiErrorException
import retrofit2.HttpException

/**
 * Used to create helpful error codes based on API calls and custom error detail suffixes.
 */
class ErrorCodeBuilder(private val codePrefix: String) {
    @JvmField var index: Int = -1
    private var httpCode = -1
    private var hash: Long = -1
    private var detail: String = ""

    /**
     * Parts are appended in a fixed order; prefix "E", index 7, HTTP 404 and detail "abc" give
     * "(E-007-404-[ABC])", while an empty prefix with nothing set gives "".
     */
    fun build(): String {
        var suffix = codePrefix

        if (index != -1) {
            suffix = "$suffix${"-%03d".format(index)}"
        }

        if (httpCode != -1) {
            suffix = "$suffix-$httpCode"
        }

        if (hash != -1L) {
            suffix = "$suffix${"-0x%x".format(hash)}"
        }

        if (detail.isNotEmpty()) {
            suffix = "$suffix-[${detail.uppercase()}]"
        }

        if (suffix.isNotEmpty()) {
            suffix = "($suffix)"
        }

        return suffix
    }

    /**
     * Only HttpException and MobiErrorException change state; any other throwable leaves the
     * builder unchanged.
     */
    fun applyError(error: Throwable): ErrorCodeBuilder {
        when (error) {
            is HttpException -> {
                httpCode = error.code()
            }
            is MobiErrorException -> {
                httpCode = error.httpErrorCode
                detail = error.errorCode
            }
        }

        return this
    }

    fun setDetail(detail: String?): ErrorCodeBuilder {
        this.detail = detail ?: ""
        return this
    }
}
