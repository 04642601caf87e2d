/*
 * Holds the data bound to one post-roll screen; the episode and the countdown length are fixed,
 * while isActive is cleared by the controller whenever the screen ends.
 */
package app.playback.postroll;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * What the post-roll screen shows: the next episode and the seconds counted down before it plays.
 */
public class PostRollViewModel {
    public final ContentData nextEpisode;
    public final int countdownSeconds;
    /**
     * Whether the post-roll screen is showing.
     */
    public boolean isActive;

    public PostRollViewModel(ContentData nextEpisode, int countdownSeconds) {
        this.nextEpisode = nextEpisode;
        this.countdownSeconds = countdownSeconds;
    }
}
