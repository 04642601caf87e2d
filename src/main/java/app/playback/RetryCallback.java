/*
 * Listener for the playback error dialog's buttons. Cancel closes the playback screen. Retry
 * replays the pending playback item from the last known position; with no pending item, it resets
 * the retry counter and shows the same error again. Both paths clear the fragment's errorDialog
 * reference.
 */
package app.playback;

import app.media.session.PlaybackSession;
import app.ui.errordialog.ErrorAlert;
import app.playback.internal.ContentPlaybackState;
import app.playback.policy.PlaybackItem;
import app.playback.resume.PlaybackScreen;

public class RetryCallback implements ErrorAlert.ErrorActionListener {
    public final BackgroundPlaybackFragment.ControllerCallback owner;
    public final long requestId;
    public final CharSequence message;
    public final String title;

    @Override
    public void onCancel() {
        ((PlaybackScreen) this.owner.outer.screenHolder).close();
        owner.outer.errorDialog = null;
    }

    @Override
    public void onRetry() {
        // Retry builds a new PlaybackSession from the fragment's screen holder and session, rather
        // than reusing an existing one.
        BackgroundPlaybackFragment.ControllerCallback owner = this.owner;
        PlaybackItem playbackItem = owner.outer.pendingPlaybackItem;
        if (playbackItem != null) {
            BackgroundPlaybackFragment outerObj = this.owner.outer;
            PlaybackSession playbackSession = new PlaybackSession(outerObj.screenHolder, outerObj.session);
            ContentPlaybackState state = new ContentPlaybackState(playbackItem.toContentData());
            // Auto-resume is turned off and the retry flag is set, while the start position is
            // supplied explicitly below.
            state.autoResume = false;
            // lastPositionMs is in milliseconds and startPosition takes whole seconds. For
            // example, 95500 ms becomes 95, because integer division drops the fraction.
            state.startPosition = this.owner.outer.lastPositionMs / 1000L;
            state.isRetry = true;
            playbackSession.play(state);
            this.owner.outer.onRetryStarted();
        } else {
            owner.retryCount = 0;
            // Passes itself as the listener again, so the re-shown dialog keeps the same request
            // id, message and title.
            owner.showError(this.requestId, this.message, this.title, this);
        }

        // Runs on both retry paths, after play or showError has returned.
        this.owner.outer.errorDialog = null;

    }

    public RetryCallback(BackgroundPlaybackFragment.ControllerCallback owner, long requestId, CharSequence message, String title) {
        this.owner = owner;
        this.requestId = requestId;
        this.message = message;
        this.title = title;
    }

}
