/*
 * Bridges the media controller's playback-state callbacks into an Rx emitter. Each subscription
 * registers its own callback on the shared controller, so subscribing twice registers two
 * callbacks. Every state the callback receives first moves the seek bar to that position and is
 * then pushed downstream. When the subscriber cancels, that same callback is unregistered.
 */
package app.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import app.media.session.PlaybackSession;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Emits the playback states of a preview, and moves its seek bar with the position, until the
 * subscription ends.
 */
public final class PreviewPlaybackEmitter implements Action1<Emitter<PlaybackStateCompat>> {
    public final PreviewPlaybackController presenter;
    public final ViewGroup container;
    public final SeekBar seekBar;
    public final PlaybackSession session;
    public final PlaybackConfiguration configuration;
    public final MediaControllerCompat mediaController;

    public PreviewPlaybackEmitter(PreviewPlaybackController presenter, ViewGroup container, SeekBar seekBar,
                                  PlaybackSession session, PlaybackConfiguration configuration,
                                  MediaControllerCompat mediaController) {
        this.presenter = presenter;
        this.container = container;
        this.seekBar = seekBar;
        this.session = session;
        this.configuration = configuration;
        this.mediaController = mediaController;
    }

    @Override
    public void call(Emitter<PlaybackStateCompat> emitter) {
        MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if (seekBar != null && state != null) {
                    // The position is a long in milliseconds, and the int cast keeps the progress
                    // in milliseconds, so the bar's range has to be in the same unit.
                    seekBar.setProgress((int) state.getPosition());
                }
                // A null state, or a missing seek bar, skips only the seek bar update; the state
                // is still emitted.
                emitter.onNext(state);
            }
        };
        mediaController.registerCallback(callback);
        // Cancellation unregisters the very instance registered above, so no states reach this
        // emitter after the subscriber leaves.
        emitter.setCancellation(() -> mediaController.unregisterCallback(callback));
    }
}
