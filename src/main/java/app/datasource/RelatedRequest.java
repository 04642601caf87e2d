/*
 * Immutable request for a related row: the kind decides which watched items and results
 * RelatedToRecentsSource keeps.
 */
package app.datasource;

/**
 * Request of a "related to what was watched" row: the kind (1 movies, 2 series, 3 titles) and the
 * section's query.
 */
public class RelatedRequest {
    public static final int MOVIES = 1;
    /**
     * Kind 3, and any other value without a constant, matches every title in
     * RelatedToRecentsSource.
     */
    public static final int SERIES = 2;

    public final int kind;
    public final String query;

    public RelatedRequest(int kind, String query) {
        this.kind = kind;
        this.query = query;
    }
}
