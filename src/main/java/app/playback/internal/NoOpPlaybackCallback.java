/*
 * Callback implementation with no behaviour; the player passed in is not kept.
 */
package app.playback.internal;

import app.player.listener.PlayerSession;

public class NoOpPlaybackCallback implements PlayerSession.Callback {
    public NoOpPlaybackCallback(BasePlayer basePlayer) {
    }
}
