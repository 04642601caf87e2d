/*
 * Shared error path for playback. It logs the message at error level under the tag h2, then builds
 * a PlaybackSession for the given screen holder and callback and finishes it with false.
 */
package app.playback;

import app.media.session.PlaybackSession;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.remotelog.EventTracker;

public class PlaybackErrorHelper {

    public static final String TAG = "h2";

    public static void reportError(PlaybackScreenHolder screenHolder, ResumeCallback session, String error) {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR, error);
        new PlaybackSession(screenHolder, session).finish(false);
    }

}
