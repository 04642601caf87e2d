/*
 * Completion callback for background pager loads; it only reads ProgramRowAdapter's tag and does
 * nothing else.
 */
package app.catchup;

public final class NoOpAction implements rx.functions.Action0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call() {
        String tag = ProgramRowAdapter.TAG;
    }
}
