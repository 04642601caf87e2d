/*
 * Holds the merged configuration as one map of JSON values and reads it through typed getters that
 * never throw on a missing or mistyped key. Each getter fetches the raw value once through get,
 * converts it, and falls back to null, 0, false or an empty object. Subclasses load the data in
 * initialize; until configMap is replaced, every getter reads the empty starting map.
 */
package com.symerex.client.connect.core.util.clientconfig;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client configuration: keys and values merged from the bundled config files and the server's
 * copy. Values are JSON values (strings, numbers, booleans, {@link JSONObject}s, {@link JSONArray}s).
 * A missing key reads as null, 0 or false.
 */
public abstract class ClientConfig {

    /**
     * The configuration by key; replaced as a whole when a new configuration is loaded.
     */
    public volatile Map<String, Object> configMap = new LinkedHashMap<>();

    /**
     * Told when {@link #initialize} has finished.
     */
    public interface Listener {
        void onCompleted();

        void onError(Throwable error);
    }

    /**
     * Loads the configuration and tells the listener.
     */
    public abstract void initialize(Context context, Listener listener);

    private Object get(String key) {
        return configMap.get(key);
    }

    /** The value as text; null when the key is missing. */
    public String getString(String key) {
        Object value = get(key);
        // JSONObject.NULL, the JSON null, reads as missing; any other value is its text, so the
        // number 5 gives "5" and an object gives its JSON text.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** True for the value true or the text "true". */
    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Boolean.parseBoolean ignores case, so "TRUE" is true; any other text, a number such as
        // 1, or a missing key is false.
        return value instanceof String && Boolean.parseBoolean((String) value);
    }

    public int getInt(String key) {
        // The long is narrowed by a plain cast, so a value outside the int range keeps only its
        // low 32 bits: 4294967297 reads as 1.
        return (int) getLong(key);
    }

    /** A number, or text holding one; 0 otherwise. */
    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            // A fractional number is cut toward zero: 2.9 reads as 2.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Surrounding spaces are trimmed first, so " 42 " reads as 42, while text with a
                // fraction such as "12.5" fails to parse and reads as 0.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * The feature settings object under the key; an empty object when there is none, so reading a
     * setting from it throws {@link org.json.JSONException}.
     */
    public JSONObject getFeature(String key) {
        Object value = get(key);
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    /** The array under the key; null when there is none. */
    public JSONArray getJsonArray(String key) {
        Object value = get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** The object under the key read as the given type (by its JSON field names); null when missing. */
    public <T> T getConfiguration(String key, Class<T> type) {
        Object value = get(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // The value is turned back into JSON text and parsed by Gson, so every call builds a new
        // object, and changes made to it do not reach the configuration.
        return new Gson().fromJson(value.toString(), type);
    }
}
