/*
 * Hands PlaybackErrorHelper.reportError a null first argument, the session and a message built
 * from the error; an error without a message gives "Could not play the channel: null".
 */
package app.playback;

import app.playback.resume.ResumeCallback;
import rx.functions.Action1;

/**
 * The fallback channel could not be played either: playback ends.
 */
public final class ChannelPlayErrorAction implements Action1<Throwable> {
    public final ResumeCallback session;

    public ChannelPlayErrorAction(ResumeCallback session) {
        this.session = session;
    }

    @Override
    public void call(Throwable error) {
        PlaybackErrorHelper.reportError(null, session, "Could not play the channel: " + error.getMessage());
    }
}
