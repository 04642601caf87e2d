/*
 * Runs a deferred catchup update only if it is still relevant. When run, it asks the session
 * whether the stored item and request are still the current catchup, and only then passes the
 * request, context and callback to updateCatchup.
 */
package app.media.session;

import android.content.Context;

import app.playback.policy.PlaybackItem;
import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

/**
 * Action that updates the catchup data, unless the playback session
 * has changed since the update was requested.
 */
public final class CatchupUpdateAction implements rx.functions.Action0 {
    public final PlaybackSession session;
    public final PlaybackItem mediaModel;
    public final PlaybackSession.CatchupRequest listener;
    public final Context context;
    public final rx.functions.Action0 callback;

    public CatchupUpdateAction(
        PlaybackSession session,
        PlaybackItem mediaModel,
        PlaybackSession.CatchupRequest contextHolder,
        Context context,
        rx.functions.Action0 callback) {

        this.session = session;
        this.mediaModel = mediaModel;
        this.listener = contextHolder;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void call() {
        // If the session has moved on, nothing is updated and the callback is neither passed on
        // nor called here, so whoever waits on it gets no signal from this action.
        if (!session.isCurrentCatchup(mediaModel, listener)) {
            // the session has changed, the update is dropped
            EventTracker.getInstance().log("MediaSession", EventConstants.LogLevel.DEBUG,
                    "Ignoring catchup update since playback sessionhas changed ");
            return;
        }

        // The context given at construction is used, not the session's own, and true is passed as
        // the third argument.
        session.updateCatchup(context, listener, true, callback);
    }
}
