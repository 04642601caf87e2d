package app.playback.resume;

import rx.functions.Action0;

/**
 * Reloads the presenter; the cast assumes the controller's presenter is a TvPlaybackFragment and
 * throws ClassCastException otherwise.
 */
final class ResumeRefreshAction implements Action0 {

    private final ResumeController controller;

    ResumeRefreshAction(ResumeController controller) {
        this.controller = controller;
    }

    @Override
    public final void call() {
        ((TvPlaybackFragment) controller.host).reload();
    }
}
