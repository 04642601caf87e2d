package app.playback.resume;

import rx.functions.Action1;

/**
 * Resets the presenter state whenever the observed value changes.
 */
final class ResumeBooleanAction implements Action1<Boolean> {

    private final PlaybackPresenter presenter;

    ResumeBooleanAction(PlaybackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Boolean aBoolean) {
        // The emitted value is ignored, so any emission resets the state.
        presenter.runUiSequence(false);
    }
}
