/*
 * Reruns the session's catchup update with the request it was built with, using the session's own
 * context, true as the third argument and no completion callback.
 */
package app.media.session;

/**
 * Action that will retry catchup update with existing data
 */
public final class CatchupRetryAction implements rx.functions.Action0 {
    public final PlaybackSession session;
    public final PlaybackSession.CatchupRequest info;

    public CatchupRetryAction(PlaybackSession session, PlaybackSession.CatchupRequest info) {
        this.session = session;
        this.info = info;
    }

    @Override
    public final void call() {
        session.updateCatchup(session.appContext, info, true, null);
    }
}
