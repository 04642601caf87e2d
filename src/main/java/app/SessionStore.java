/*
 * Has no fields or behaviour beyond a public no-argument constructor.
 */
package app;

/**
 * App-wide store of the session state; one instance per graph.
 */
public final class SessionStore {
    public SessionStore() {
    }
}
