/*
 * Adapts a presenter callback to a Kotlin no-argument function: invoking it calls proceed on the
 * callback and returns null.
 */
package app.playback.resume;

import kotlin.jvm.functions.Function0;

/**
 * Runs the given presenter callback.
 */
final class InvokeCallbackAction implements Function0<Object> {

    private final PlaybackPresenter.Callback callback;

    InvokeCallbackAction(PlaybackPresenter.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        callback.proceed();
        return null;
    }
}
