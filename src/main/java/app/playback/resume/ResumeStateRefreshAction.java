package app.playback.resume;

import rx.functions.Action0;

/**
 * Records whether the current playback is seekable when the replay type lookup is subscribed.
 */
final class ResumeStateRefreshAction implements Action0 {

    private final StartOverResumer parent;

    ResumeStateRefreshAction(StartOverResumer parent) {
        this.parent = parent;
    }

    @Override
    public final void call() {
        // Runs at subscription time, so it records whether the current playback was seekable when
        // the lookup started, not when it finished.
        parent.seekPending = parent.playbackController.isSeekable();
    }
}
