package app.controls.commands;

/**
 * A transport command given to playback.
 */
public interface PlaybackCommand {
}
