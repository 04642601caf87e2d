/*
 * Rewrites request URLs for one server. UrlInterceptor passes each outgoing URL through resolve,
 * which swaps the placeholder segment for three segments and calls itself again until no
 * placeholder is left.
 */
package com.symerex.client.rest;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * The server URL of one set of REST settings. Guide paths carry a {carrierproductversion}
 * placeholder that no method parameter fills; Retrofit leaves it in the path (percent-encoded),
 * and {@link #resolve(HttpUrl)} replaces it with the carrier, product and version segments.
 */
public class MobiRestURL {
    /**
     * Compared against decoded path segments, so the percent-encoded braces that Retrofit leaves
     * still match this text.
     */
    public static final String PLACEHOLDER = "{carrierproductversion}";

    public final MobiRestSettings settings;

    public MobiRestURL(MobiRestSettings settings) {
        this.settings = settings;
    }

    public String getBaseUrl() {
        return settings.baseUrl;
    }

    /**
     * The URL with each placeholder segment replaced; a URL without one comes back unchanged.
     */
    public HttpUrl resolve(HttpUrl url) {
        // Example with carrier c, product p and version v: segments [guide, v5.1, lineup,
        // {carrierproductversion}, program, details.json] have the placeholder at 3. It becomes c,
        // segments 5 and 4 are removed, and p, v, program and details.json are appended.
        int index = url.pathSegments().indexOf(PLACEHOLDER);
        if (index < 0) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder()
                .setPathSegment(index, settings.carrier);
        // The one segment becomes three, so the segments after it move up by two.
        List<String> rest = url.pathSegments().subList(index + 1, url.pathSegments().size());
        // Segments are removed from the last one down, so each index still names the segment
        // meant.
        for (int i = url.pathSegments().size() - 1; i > index; i--) {
            builder.removePathSegment(i);
        }
        builder.addPathSegment(settings.product).addPathSegment(settings.version);
        for (String segment : rest) {
            builder.addPathSegment(segment);
        }
        // Runs again for any further placeholder; a URL without one ends the recursion.
        return resolve(builder.build());
    }
}
