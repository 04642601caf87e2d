/*
 * Immutable request for shared reference details.
 */
package app.datasource;

/**
 * Request of the shared reference details source: the shared reference id and, when the caller
 * knows it, the region to look it up in.
 */
public class SharedRefRequest {
    public final String ref;
    public final String region;

    /**
     * Without a region the field stays null.
     */
    public SharedRefRequest(String ref) {
        this(ref, null);
    }

    public SharedRefRequest(String ref, String region) {
        this.ref = ref;
        this.region = region;
    }
}
