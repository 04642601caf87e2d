/*
 * Collects a request's query parameters in an insertion-ordered map. Every setter funnels into
 * putParameter, which turns values into strings and treats null as removal. parseQuery adds raw
 * pairs from a query string, and convertToQueryMap hands out a copy.
 */
package app.epg.helpers;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameters of one backend request, kept in the order they were set. A null value
 * removes its key. Extras ride along with the request but are not sent as query parameters.
 */
public class RequestParams {

    /**
     * A LinkedHashMap keeps first-insertion order; setting an existing key again replaces its
     * value without moving it.
     */
    public final Map<String, String> parameters = new LinkedHashMap<>();
    /** The same map as {@link #parameters}, under the name the search requests read. */
    public final Map<String, String> params = parameters;
    public final Map<String, String> extras = new HashMap<>();

    public RequestParams() {
    }

    public void setParameter(String key, String value) {
        putParameter(key, value);
    }

    public void putParameter(String key, Object value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            // putInt("limit", 20) stores "20"; any other object also goes through String.valueOf.
            parameters.put(key, String.valueOf(value));
        }
    }

    public void put(String key, String value) {
        putParameter(key, value);
    }

    public void putInt(String key, int value) {
        putParameter(key, value);
    }

    public void putParam(String key, Object value) {
        putParameter(key, value);
    }

    /**
     * Adds the pairs of a query string ("a=1&b=2", a leading '?' is skipped); a key without a value
     * gets an empty one. With decode set, keys and values are URL-decoded.
     */
    public void parseQuery(String query, boolean decode) {
        if (query == null) {
            return;
        }
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        // Empty pairs, as in "a=1&&b=2", are skipped, and split drops trailing empty strings
        // itself.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // Splits at the first '=' only: "a=b=c" gives key a with value "b=c". "?x&y=2" gives x
            // with "" and y with "2".
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                key = Uri.decode(key);
                value = Uri.decode(value);
            }
            // Put directly rather than through putParameter, so a repeated key keeps only its last
            // value.
            parameters.put(key, value);
        }
    }

    /** A copy of the parameters, for a Retrofit query map. */
    public Map<String, String> convertToQueryMap() {
        // A copy, so later changes to this request do not reach a map already handed out.
        return new LinkedHashMap<>(parameters);
    }

    /** The query map of the request, as convertToQueryMap. */
    public Map<String, String> build() {
        return convertToQueryMap();
    }
}
