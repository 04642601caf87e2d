/*
 * Holds no fields and does nothing on construction.
 */
package app.display;

/**
 * App-wide store of the display state; one instance per graph.
 */
public final class DisplayStore {
    public DisplayStore() {
    }
}
