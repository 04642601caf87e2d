/*
 * Action that does nothing when called beyond reading the bridge's tag.
 */
package app.media.session;

public final class NoOpAction implements rx.functions.Action0 {

    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call() {
        String tag = PlaybackListenerBridge.TAG;
    }
}
