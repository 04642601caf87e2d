/*
 * OkHttp interceptor that asks a supplier for headers for each request's URL and sends the request
 * on with those headers set.
 */
package app.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers a supplier gives for each request's URL.
 */
public class HeaderInterceptor implements Interceptor {
    /**
     * Called once per intercepted request; it must return a non-null map, empty when there is
     * nothing to add.
     */
    public interface HeaderSupplier {
        Map<String, String> headersFor(HttpUrl url);
    }

    public final HeaderSupplier supplier;

    public HeaderInterceptor(HeaderSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> headers = supplier.headersFor(request.url());
        // An empty map sends the original request unchanged, without building a copy.
        if (headers.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any value of the same name already on the request rather than
            // adding a second one.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
