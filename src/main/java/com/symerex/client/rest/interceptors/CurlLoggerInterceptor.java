/*
 * An OkHttp interceptor that builds a curl command from each outgoing request and sends it to the
 * remote event log at verbose level. It then passes the same request on unchanged, so the logging
 * does not change what the server receives.
 */
package com.symerex.client.rest.interceptors;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.io.IOException;

import app.remotelog.EventTracker;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request as a curl command line at verbose level, for replaying it by hand. The
 * Authorization header is left out.
 */
public class CurlLoggerInterceptor implements Interceptor {
    private static final String TAG = "CurlLogger";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        Headers headers = request.headers();
        // Header names are compared without case, so "authorization" in any casing is skipped.
        for (int i = 0; i < headers.size(); i++) {
            if (!"Authorization".equalsIgnoreCase(headers.name(i))) {
                curl.append(" -H \"").append(headers.name(i)).append(": ").append(headers.value(i)).append('"');
            }
        }
        if (request.body() != null) {
            // Writes the body into a separate buffer and reads it back as UTF-8, then wraps it in
            // single quotes for --data.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            curl.append(" --data '").append(buffer.readUtf8()).append('\'');
        }
        // The URL comes last and in double quotes, the order curl accepts for a pasted command.
        curl.append(" \"").append(request.url()).append('"');
        EventTracker.getInstance().logMessage(TAG, EventConstants.LogLevel.VERBOSE, curl.toString());
        // The log line is written before the call, so requests that fail are logged as well.
        return chain.proceed(request);
    }
}
