package app.playback.resume;

/**
 * A screen that voice commands can steer playback on.
 */
public interface VoiceCommandTarget {
}
