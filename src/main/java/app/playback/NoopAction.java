/*
 * A shared, stateless Action0 that does nothing, for callers that need a completion callback.
 */
package app.playback;

import rx.functions.Action0;

public final class NoopAction implements Action0 {
    public static final NoopAction instance = new NoopAction();

    @Override public void call() {
        // intentionally does nothing
    }
}
