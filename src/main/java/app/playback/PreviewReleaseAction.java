/*
 * Sends stop through the media controller's transport controls every time it is called, without
 * first checking whether anything is playing.
 */
package app.playback;

import android.support.v4.media.session.MediaControllerCompat;

import rx.functions.Action0;

/**
 * Stops a preview once nobody watches it.
 */
public final class PreviewReleaseAction implements Action0 {
    public final PreviewPlaybackController presenter;
    public final MediaControllerCompat mediaController;

    public PreviewReleaseAction(PreviewPlaybackController presenter, MediaControllerCompat mediaController) {
        this.presenter = presenter;
        this.mediaController = mediaController;
    }

    @Override
    public void call() {
        mediaController.getTransportControls().stop();
    }
}
