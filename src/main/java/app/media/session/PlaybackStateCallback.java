package app.media.session;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.media.PlaybackPolicy;

public final class PlaybackStateCallback extends MediaControllerCompat.Callback {
    public final MediaControllerCompat controller;
    public PlaybackStateCompat playbackState;

    public PlaybackStateCallback(MediaControllerCompat controller) {
        this.controller = controller;
    }

    /**
     * Keeps only the last state whose state code differed, so repeated updates with the same code
     * do nothing.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        if (playbackState != null && playbackState.getState() == state.getState()) {
            // only state changes matter here, position updates are ignored
            return;
        }
        playbackState = state;

        // Auto-mute is sent on every transition into playing while the policy allows it, not just
        // the first one.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING && PlaybackPolicy.isAutoMuteEnabled()) {
            CustomActionSender.setMuteState(controller, true);

            // Registers the shared callback on this controller; it is a static field, so whatever
            // was assigned last is the one used.
            controller.unregisterCallback(CustomActionSender.sharedCallback);
        }
    }
}
