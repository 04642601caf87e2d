/*
 * An app-wide, eagerly created flag that tells whether the main player is playing.
 */
package app.player;

/**
 * Whether the app's main player is playing.
 */
public final class PlayerStatus {
    private static final PlayerStatus INSTANCE = new PlayerStatus();

    public static PlayerStatus getInstance() {
        return INSTANCE;
    }

    /**
     * Volatile, so a write on one thread is seen by reads on other threads.
     */
    public volatile boolean isPlaying;

    private PlayerStatus() {
    }
}
