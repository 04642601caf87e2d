/*
 * Wraps a media controller together with the item it plays. isSeekable asks the controller for its
 * current playback state on each call instead of caching it.
 */
package app.playback.control;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.playback.policy.PlaybackItem;

/**
 * The playback a screen controls: the item playing and whether it can seek.
 */
public class PlaybackController {
    public final MediaControllerCompat mediaController;
    public PlaybackItem currentItem;

    public PlaybackController(MediaControllerCompat mediaController) {
        this.mediaController = mediaController;
    }

    public boolean isSeekable() {
        PlaybackStateCompat state = mediaController.getPlaybackState();
        // Seeking counts as possible only when a state exists and its action bitmask includes
        // ACTION_SEEK_TO; having no state yet means not seekable.
        return state != null && (state.getActions() & PlaybackStateCompat.ACTION_SEEK_TO) != 0;
    }
}
