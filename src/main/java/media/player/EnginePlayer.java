package media.player;

import media.PlaybackInstance;

/**
 * An engine player as its listener sees it.
 */
public interface EnginePlayer extends PlaybackInstance {
}
