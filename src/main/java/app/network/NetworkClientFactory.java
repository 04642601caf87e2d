/*
 * Gives a fresh, unbuilt OkHttpClient builder on each call, with a 30 second read timeout and curl
 * logging, so callers can add their own settings.
 */
package app.network;

import com.symerex.client.rest.interceptors.CurlLoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Makes the HTTP clients of the app's non-REST traffic (media); each request is also logged as a
 * curl command.
 */
public class NetworkClientFactory {
    public OkHttpClient.Builder createHttpClientBuilder() {
        // addInterceptor registers an application interceptor, so each call is logged once rather
        // than per redirect or retry.
        return new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new CurlLoggerInterceptor());
    }
}
