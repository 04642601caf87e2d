package app.player.base.info;

/**
 * Description of the stream a playback plays.
 */
public class StreamInfo {
}
