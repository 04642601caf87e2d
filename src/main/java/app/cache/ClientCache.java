package app.cache;

/**
 * Keeps the last good answer of each API request, so the app can fall back on it ("fail open")
 * while the server cannot be reached.
 */
public interface ClientCache {

    /**
     * The answer stored under the key, or null when there is none or it is too old to use.
     */
    String get(String key);

    /**
     * Stores the answer under the key, replacing an older one.
     */
    void put(String key, String value);
}
