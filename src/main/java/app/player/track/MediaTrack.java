package app.player.track;

/**
 * A track of a stream, as the older engine callbacks deliver it.
 */
public interface MediaTrack {
}
