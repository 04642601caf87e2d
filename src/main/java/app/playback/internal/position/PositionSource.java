/*
 * Single-method source that callers read for the current playback position.
 */
package app.playback.internal.position;

/**
 * Gives the current playback position.
 */
public interface PositionSource {
    long getPosition();
}
