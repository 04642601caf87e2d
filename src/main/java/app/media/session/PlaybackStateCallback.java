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

        // Auto-mute is sent on the first transition into playing while the policy allows it.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING && PlaybackPolicy.isAutoMuteEnabled()) {
            CustomActionSender.setMuteState(controller, true);

            // Unregisters the shared callback (this playback's, see SessionController.prepare) from
            // this controller, so the start of playback is muted once.
            controller.unregisterCallback(CustomActionSender.sharedCallback);
        }
    }
}
