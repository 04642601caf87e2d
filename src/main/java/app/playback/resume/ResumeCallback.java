package app.playback.resume;

/**
 * Marker interface.
 */
public interface ResumeCallback {}
