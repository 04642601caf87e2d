/*
 * Reads and normalizes the server location the connectors are built from. fromPreferences and
 * alternateFromPreferences each pick a base URL. The private helper then adds carrier, product and
 * version from the same preferences file, so both servers always use the same segment values.
 */
package com.symerex.client.rest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the REST connectors send their requests: the server's base URL and the carrier, product
 * and version that fill the {carrierproductversion} segment of guide paths. The values are
 * settings kept in the "rest_settings" preferences file, so a build or a test points the app at
 * its server without a code change; the base URL defaults to a server on this machine.
 */
public class MobiRestSettings {
    public static final String PREFS_NAME = "rest_settings";

    public static final String KEY_SERVER_URL = "server_url";
    public static final String KEY_ALTERNATE_SERVER_URL = "alternate_server_url";
    public static final String KEY_CARRIER = "carrier";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_VERSION = "version";

    /**
     * Used whenever server_url is missing or empty.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    public final String baseUrl;
    public final String carrier;
    public final String product;
    public final String version;

    public MobiRestSettings(String baseUrl, String carrier, String product, String version) {
        // Retrofit resolves relative paths against the base, which must end with a slash.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.carrier = carrier;
        this.product = product;
        this.version = version;
    }

    /**
     * The settings for the main server.
     */
    public static MobiRestSettings fromPreferences(Context context) {
        return fromPreferences(context, serverUrl(context));
    }

    /**
     * The settings for the alternate server; without its own URL it is the main server.
     */
    public static MobiRestSettings alternateFromPreferences(Context context) {
        String url = prefs(context).getString(KEY_ALTERNATE_SERVER_URL, null);
        // An empty alternate URL counts as unset, just as an empty main URL does.
        return fromPreferences(context, url != null && !url.isEmpty() ? url : serverUrl(context));
    }

    /**
     * The main server's base URL as set, or the default one on this machine.
     */
    public static String serverUrl(Context context) {
        String url = prefs(context).getString(KEY_SERVER_URL, null);
        return url != null && !url.isEmpty() ? url : DEFAULT_SERVER_URL;
    }

    private static MobiRestSettings fromPreferences(Context context, String baseUrl) {
        SharedPreferences prefs = prefs(context);
        // The defaults "default", "tv" and "1.0" apply only when a key is absent; a stored empty
        // string is used as it is.
        return new MobiRestSettings(baseUrl,
                prefs.getString(KEY_CARRIER, "default"),
                prefs.getString(KEY_PRODUCT, "tv"),
                prefs.getString(KEY_VERSION, "1.0"));
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE: the file belongs to this app alone.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
