package app.client.connect.auth;

/**
 * Where the current tokens are kept.
 */
public interface AuthTokenStore {

    /** When the stored tokens were fetched, in milliseconds; null when none are stored. */
    Long getFetchTimestamp();
}
