package app;

/**
 * App-wide store of the player state; one instance per graph.
 */
public final class PlayerStore {
    public PlayerStore() {
    }
}
