/*
 * Marker type with no members. PlaybackStartEvent implements it, and onPlaybackErrorEvent accepts
 * it.
 */
package app.playback.internal;

public interface PlaybackEvent {

}
