/*
 * Error callback for an Rx stream. It receives a Throwable, appends its message to a fixed prefix
 * and passes the text to PlaybackErrorHelper.reportError along with the captured screen holder and
 * resume callback; that helper logs the text and finishes playback.
 */
package app.playback;

import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;

import rx.functions.Action1;

public final class CatchupErrorHandler implements Action1 {
    public final PlaybackScreenHolder owner;
    public final ResumeCallback session;

    public CatchupErrorHandler(PlaybackScreenHolder owner, ResumeCallback playbackSession) {
        this.owner = owner;
        this.session = playbackSession;
    }

    @Override
    public final void call(Object o) {
        PlaybackScreenHolder owner = this.owner;
        ResumeCallback session = this.session;
        Throwable exception = (Throwable) o;
        PlaybackErrorHelper.reportError(owner, session, "Error while fetching next catchup " + exception.getMessage());
    }
}
