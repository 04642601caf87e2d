/*
 * Builds the HTTP stack that every REST service of one server shares, and hands out Retrofit
 * services on it. A request passes the interceptors in the order they are added. The URL
 * placeholder is filled first, so the token, the fail-open key and the HTTP cache all see the
 * final URL. Then come the bearer token, the fail-open layer, the no-cache-time rule and OkHttp's
 * cache. Last, on the network side, the Cache-Time header becomes the answer's Cache-Control.
 */
package com.symerex.client.rest;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.cache.ClientCache;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One connection to the operator's backend: an OkHttp client and a Retrofit built on it for one
 * set of REST settings. Every request has the {carrierproductversion} segment filled in and, when
 * the app holds an access token, a bearer Authorization header (sign-in calls excepted). A
 * request that names a cache time (the {@link #CACHE_TIME_HEADER} header, see
 * {@link #CACHE_TIME_DEFAULT}) keeps its answer in the HTTP cache for that many seconds. The last
 * good answer of each GET is also kept in the client cache and given back when the server cannot
 * be reached or fails with a 5xx status.
 */
public class MobiRestConnector {
    /**
     * Request header carrying the number of seconds an answer may be served from the HTTP cache.
     * It is taken off the request before it goes out.
     */
    public static final String CACHE_TIME_HEADER = "Cache-Time";

    /**
     * The cache time, in seconds, that cacheable guide requests send; callers pass null for a
     * request that must not be cached.
     */
    public static final String CACHE_TIME_DEFAULT = "60";

    private final MobiRestURL restUrl;
    private final OkHttpClient httpClient;
    private final Retrofit retrofit;
    /**
     * One Gson is shared by every Retrofit this connector builds, so all services parse with the
     * same settings.
     */
    private final Gson gson = new Gson();

    /**
     * Built on first use by getCoreServices; volatile, so a service built on one thread is seen
     * whole by others.
     */
    private volatile CoreAPI coreServices;

    /**
     * A connector with neither cache nor access token.
     */
    public MobiRestConnector(MobiRestSettings settings) {
        this(settings, null, null, null);
    }

    /**
     * @param clientCache the fail-open cache of last good answers, or null for none
     * @param httpCache   the HTTP cache for requests that name a cache time, or null for none
     * @param accessToken gives the current access token (null or empty when signed out), or null
     *                    for a connector that never sends one
     */
    public MobiRestConnector(MobiRestSettings settings, ClientCache clientCache, Cache httpCache,
                             Supplier<String> accessToken) {
        this.restUrl = new MobiRestURL(settings);
        // The client waits 15 s to connect and 30 s between reads. UrlInterceptor goes first
        // because every later step, including both cache keys, depends on the resolved URL.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new UrlInterceptor(restUrl));
        if (accessToken != null) {
            builder.addInterceptor(new AuthInterceptor(accessToken));
        }
        if (clientCache != null) {
            // It sits outside the HTTP cache layers, so an answer served from the HTTP cache
            // counts as good here, and it falls back only when the network under them fails.
            builder.addInterceptor(new FailOpenInterceptor(clientCache));
        }
        if (httpCache != null) {
            // Forcing the network only matters when there is a cache to bypass, so this rule comes
            // only with the cache.
            builder.cache(httpCache).addInterceptor(new NoCacheTimeInterceptor());
        }
        // This is a network interceptor, so it runs only when a request really goes out, after the
        // cache lookup. The Cache-Control it sets is what the cache reads before storing. It is
        // added even without a cache, so Cache-Time never reaches the server.
        builder.addNetworkInterceptor(new CacheTimeInterceptor());
        this.httpClient = builder.build();
        // Built on the finished client, so getRetrofit sees client == httpClient and adds no
        // second UrlInterceptor.
        this.retrofit = getRetrofit(httpClient);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * A Retrofit service of the given interface on this connection.
     */
    public <T> T getNewService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * A Retrofit on this connector's server, converters and call adapter, but on the given client.
     */
    public Retrofit getRetrofit(OkHttpClient client) {
        // A different client gets only a UrlInterceptor added, else its requests would go out with
        // the raw placeholder; it has token, fail-open or cache handling only if it already
        // carried them.
        OkHttpClient resolving = client == httpClient ? client
                : client.newBuilder().addInterceptor(new UrlInterceptor(restUrl)).build();
        return new Retrofit.Builder()
                .baseUrl(restUrl.getBaseUrl())
                .client(resolving)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * The core services (client config, profile, purchases, templates) on this connection.
     */
    public CoreAPI getCoreServices() {
        // The volatile field is read once into a local. Two threads racing here may each build a
        // service; the last write wins, and each caller still gets a working service.
        CoreAPI api = coreServices;
        if (api == null) {
            api = getNewService(CoreAPI.class);
            coreServices = api;
        }
        return api;
    }

    /**
     * Fills the {carrierproductversion} segment.
     */
    static final class UrlInterceptor implements Interceptor {
        private final MobiRestURL restUrl;

        UrlInterceptor(MobiRestURL restUrl) {
            this.restUrl = restUrl;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(restUrl.resolve(request.url())).build());
        }
    }

    /**
     * Adds the bearer token, unless the request sets its own Authorization header or is one of the
     * sign-in calls (x-app-options "authentication"), which must not wait on the token they renew.
     */
    static final class AuthInterceptor implements Interceptor {
        private final Supplier<String> accessToken;

        AuthInterceptor(Supplier<String> accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // A caller-set Authorization header, as the v5.3 recording calls take, is left alone;
            // passed as null, Retrofit omits it and the token is added.
            if (request.header("Authorization") == null
                    && !"authentication".equals(request.header("x-app-options"))) {
                // The token is fetched on every request, so a renewed token is used at once; null
                // or empty sends the request without one.
                String token = accessToken.get();
                if (token != null && !token.isEmpty()) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
            }
            return chain.proceed(request);
        }
    }

    /**
     * Keeps the body of each good GET answer and serves it when the server fails.
     */
    static final class FailOpenInterceptor implements Interceptor {
        private static final MediaType JSON = MediaType.get("application/json");

        private final ClientCache clientCache;

        FailOpenInterceptor(ClientCache clientCache) {
            this.clientCache = clientCache;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Only GETs are kept or replayed; a POST such as a recording action always goes to the
            // server or fails.
            if (!"GET".equals(request.method())) {
                return chain.proceed(request);
            }
            // The key is the full resolved URL with its query, so each set of parameters has its
            // own entry.
            String key = request.url().toString();
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                // On a network failure the kept body is returned if there is one; otherwise the
                // original IOException is rethrown.
                Response cached = fromCache(request, key);
                if (cached == null) {
                    throw e;
                }
                return cached;
            }
            if (response.isSuccessful()) {
                // peekBody copies the whole body without consuming it, so Retrofit can still parse
                // the response returned below.
                ResponseBody body = response.peekBody(Long.MAX_VALUE);
                clientCache.put(key, body.string());
            } else if (response.code() >= 500) {
                Response cached = fromCache(request, key);
                if (cached != null) {
                    response.close();
                    return cached;
                }
            }
            return response;
        }

        private Response fromCache(Request request, String key) {
            String body = clientCache.get(key);
            if (body == null) {
                return null;
            }
            // A replayed answer is always a bare 200 OK carrying the kept text as JSON, with none
            // of the original headers.
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .body(ResponseBody.create(body, JSON))
                    .build();
        }
    }

    /**
     * Sends a request that names no cache time to the server even when the HTTP cache holds an
     * answer for its URL.
     */
    static final class NoCacheTimeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // A request with its own Cache-Control is left to that header. For example,
            // getProgramByIds sends no Cache-Time, so it goes to the server even when the cache
            // holds its URL.
            if (request.header(CACHE_TIME_HEADER) == null && request.header("Cache-Control") == null) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Turns the cache-time request header into the answer's Cache-Control, so the HTTP cache keeps
     * the answer that long.
     */
    static final class CacheTimeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String cacheTime = request.header(CACHE_TIME_HEADER);
            if (cacheTime == null) {
                return chain.proceed(request);
            }
            // The header is stripped here, so the server never sees it.
            Response response = chain.proceed(request.newBuilder().removeHeader(CACHE_TIME_HEADER).build());
            // A failed answer keeps its own headers, so the cache time never makes it cacheable.
            if (!response.isSuccessful()) {
                return response;
            }
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=" + cacheTime.trim())
                    .build();
        }
    }
}
