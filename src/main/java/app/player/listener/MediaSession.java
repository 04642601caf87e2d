package app.player.listener;

/**
 * A media engine session, as the older engine callbacks name it.
 */
public interface MediaSession {
}
