/*
 * Wraps one Host so the screen to notify when an alert closes can be passed around as a single
 * final reference.
 */
package app.ui.layout;

/**
 * Holds the playback screen that must hear when an alert shown over it has closed.
 */
public class PlaybackFragmentHolder {
    public final Host fragment;

    public PlaybackFragmentHolder(Host fragment) {
        this.fragment = fragment;
    }

    /**
     * The playback screen.
     */
    public interface Host {
        void onAlertClosed();
    }
}
