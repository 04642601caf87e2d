package app.player.metadata;

/**
 * Timed metadata of a stream, as the older engine callbacks deliver it.
 */
public interface MediaMetadata {
}
