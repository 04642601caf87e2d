/*
 * Maps a failure to one of seven fixed codes by walking its cause chain and returning at the first
 * link of a known kind.
 */
package com.symerex.client.rest;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Sorts network failures into the diagnostic codes shown to the user as NET-xxx.
 */
public final class RestUtil {
    public static final int HTTP_ERROR = 1;
    public static final int SERVER_ERROR = 2;
    public static final int TIMEOUT = 3;
    public static final int UNKNOWN_HOST = 4;
    public static final int CONNECTION_FAILED = 5;
    public static final int SECURE_CONNECTION_FAILED = 6;
    public static final int NETWORK_ERROR = 7;

    private RestUtil() {
    }

    /**
     * The diagnostic code of a failure, looking through its causes; null when it is not a network
     * failure.
     */
    public static Integer diagnosticCode(Throwable error) {
        // The walk stops at a throwable with no cause or one that is its own cause. For example, a
        // RuntimeException wrapping an UnknownHostException gives UNKNOWN_HOST, 4.
        for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof MobiErrorException) {
                // Checked on the stored status, so a converted error sorts like the raw
                // HttpException: 503 gives SERVER_ERROR and 404 gives HTTP_ERROR.
                return ((MobiErrorException) t).httpErrorCode >= 500 ? SERVER_ERROR : HTTP_ERROR;
            }
            if (t instanceof HttpException) {
                return ((HttpException) t).code() >= 500 ? SERVER_ERROR : HTTP_ERROR;
            }
            // The four specific kinds all extend IOException, so they must be tested before the
            // IOException catch-all or all would become NETWORK_ERROR.
            if (t instanceof SocketTimeoutException) {
                return TIMEOUT;
            }
            if (t instanceof UnknownHostException) {
                return UNKNOWN_HOST;
            }
            if (t instanceof ConnectException) {
                return CONNECTION_FAILED;
            }
            if (t instanceof SSLException) {
                return SECURE_CONNECTION_FAILED;
            }
            if (t instanceof IOException) {
                return NETWORK_ERROR;
            }
        }
        // Reached only when no link in the chain is an HTTP or I/O failure.
        return null;
    }
}
