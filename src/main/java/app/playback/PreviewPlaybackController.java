package app.playback;

/**
 * Settings of the muted inline previews.
 */
public class PreviewPlaybackController {
    /**
     * Whether previews decode in hardware.
     */
    public static boolean useHardwareDecoder = true;
}
