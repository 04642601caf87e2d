/*
 * Receives the outcome of the post-roll screen; the next episode passed on is null when the view
 * model had none.
 */
package app.playback.postroll;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Told how the post-roll screen ended: with the next episode to play, or dismissed.
 */
public interface PostRollListener {
    void onPlayNextEpisode(ContentData nextEpisode);

    void onPostRollDismissed();
}
