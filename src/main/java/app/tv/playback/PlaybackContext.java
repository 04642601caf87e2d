/*
 * An immutable holder that ties a playback session to its screen holder.
 */
package app.tv.playback;

import app.playback.screen.PlaybackScreenHolder;

public final class PlaybackContext {
    public final PlaybackScreenHolder screen;

    public PlaybackContext(PlaybackScreenHolder sh) {
        screen = sh;
    }
}
