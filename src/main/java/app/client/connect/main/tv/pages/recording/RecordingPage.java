package app.client.connect.main.tv.pages.recording;

/**
 * The page of the user's recordings.
 */
public interface RecordingPage {
}
