package app.playback.screen;

/**
 * The screen playback is shown on.
 */
public interface PlaybackScreenHolder {
}
