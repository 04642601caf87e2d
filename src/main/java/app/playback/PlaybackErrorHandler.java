/*
 * An RxJava error callback for a playback session. Playback exceptions go to ErrorPolicy to be
 * shown, while any other throwable is logged to the remote event tracker and recorded on the
 * session.
 */
package app.playback;

import app.media.session.PlaybackSession;
import android.app.Activity;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import app.playback.policy.ErrorPolicy;
import app.remotelog.EventTracker;

import rx.functions.Action1;

public final class PlaybackErrorHandler implements Action1 {
    public final PlaybackSession session;
    public final Activity activity;

    public PlaybackErrorHandler(PlaybackSession sn, Activity av) {
        session = sn;
        activity = av;
    }

    @Override
    public void call(Object event) {
        PlaybackSession sn = session;
        Activity av = activity;
        // The cast assumes only Throwables arrive here; any other object throws
        // ClassCastException.
        Throwable cause = (Throwable) event;

        if (cause instanceof PlaybackException) {
            int code = ((PlaybackException) cause).getPlaybackErrorType();
            // Error type 15 while traveling gets a cause attached before it is passed to
            // ErrorPolicy, which shows the error.
            if (sn.details.traveling && code == 15) {
                // initCause may be called only once per throwable, so the travel message is
                // attached only when no cause exists. Otherwise the existing cause is kept.
                if (cause.getCause() == null) {
                    cause.initCause(new Throwable("Cannot play In-Home specific content while traveling."));
                }
                ErrorPolicy.handle(av, cause);
            } else {
                ErrorPolicy.handle(av, cause);
            }
        } else {
            // Failures that are not playback exceptions are not shown to the user here. The log
            // text treats them as failures while getting the URI to start playback.
            EventTracker.getInstance().log("NET003DEBUG", LogLevel.ERROR,
                    "exception in startPlayback (possibly getting uri to startPlayback): {}",
                    cause);
            sn.logError(cause.toString(), cause);
        }
    }
}
