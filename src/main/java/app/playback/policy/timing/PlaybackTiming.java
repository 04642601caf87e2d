package app.playback.policy.timing;

/**
 * Timing of the playing content.
 */
public class PlaybackTiming {
}
