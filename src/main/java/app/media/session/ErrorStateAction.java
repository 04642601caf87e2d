/*
 * Deferred error report: it captures a session and a Throwable, and when run hands that Throwable
 * to the session's state holder.
 */
package app.media.session;

/**
 * Action to report state error
 */
public final class ErrorStateAction implements rx.functions.Action0 {

    public final PlaybackSession session;
    public final Throwable error;

    public ErrorStateAction(PlaybackSession session, Throwable error) {

        this.session = session;
        this.error = error;
    }

    @Override
    public final void call() {
        session.stateHolder.reportError(error);
    }
}
