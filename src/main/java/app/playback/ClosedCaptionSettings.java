/*
 * The caption state lives in mutable static fields, so the whole process shares one copy; captions
 * start off, with "en" as the language and no text track.
 */
package app.playback;

/**
 * The caption choice of the app: whether captions are on, their language, and whether the main
 * stream has a text track.
 */
public final class ClosedCaptionSettings {
    public static boolean ccEnabled = false;
    public static String ccOptions = "en";
    public static boolean textTrackAvailable = false;

    private ClosedCaptionSettings() {
    }
}
