package app.media.session;

/**
 * Action with no effect, for places that need a callback but nothing to do.
 */
public final class NoOpAction implements j0.j0.a {

    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call() {
        String tag = PlaybackListenerBridge.TAG;
    }
}
