/*
 * Builds a single Cookie header for an OkHttp request from the cookies the java.net cookie store
 * holds for that URL's URI.
 */
package app.playback.internal;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.network.HeaderInterceptor;
import okhttp3.HttpUrl;

/**
 * Supplies the Cookie header of a request from the app's cookie store.
 */
public final class CookieHeaderSupplier implements HeaderInterceptor.HeaderSupplier {
    public final CookieStore cookieStore;

    public CookieHeaderSupplier(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public Map<String, String> headersFor(HttpUrl url) {
        List<HttpCookie> cookies = cookieStore.get(url.uri());
        // With no cookies, an empty map is returned, so the request gets no Cookie header rather
        // than an empty one.
        if (cookies.isEmpty()) {
            return Collections.emptyMap();
        }
        StringBuilder header = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            if (header.length() > 0) {
                header.append("; ");
            }
            // Only name=value pairs are sent, joined by "; ": cookies a=1 and b=2 give "a=1; b=2".
            // Path, domain and expiry are left out.
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return Collections.singletonMap("Cookie", header.toString());
    }
}
