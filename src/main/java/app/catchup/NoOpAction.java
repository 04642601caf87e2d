package app.catchup;

/**
 * Success callback for fire-and-forget loads; it does nothing.
 */
public final class NoOpAction implements j0.j0.a {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call() {
        String tag = ProgramRowAdapter.TAG;
    }
}
