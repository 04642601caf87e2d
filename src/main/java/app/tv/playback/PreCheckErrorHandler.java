/*
 * The error callback for the login gate that runs before playback. Each error's message is logged.
 * A PlaybackException of type 1 stores the options in PlaybackFlow.pendingOptions and starts a
 * login. Every other error goes to ErrorPolicy with the screen's activity.
 */
package app.tv.playback;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import app.playback.policy.ErrorPolicy;
import app.playback.resume.PlaybackScreen;
import app.playback.screen.PlaybackScreenHolder;
import app.remotelog.EventTracker;

import rx.functions.Action1;

/**
 * Error handler for flow pre-check stage
 */
public final class PreCheckErrorHandler implements Action1 {
    public final PlaybackOptions options;
    public final LoginController loginController;
    public final PlaybackScreenHolder screen;

    public PreCheckErrorHandler(PlaybackOptions it, LoginController lc, PlaybackScreenHolder sh) {
        options = it;
        loginController = lc;
        screen = sh;
    }

    @Override
    public void call(Object event) {
        Throwable error = (Throwable) event;

        // Only the error message is logged, not the throwable itself.
        EventTracker.getInstance().log(PlaybackFlow.TAG, LogLevel.ERROR, "Error while performing pre playback check {}", error.getMessage());
        // Errors that are not a PlaybackException go straight to ErrorPolicy.
        if (error instanceof PlaybackException) {
            PlaybackException playbackError = (PlaybackException) error;
            // Type 1 is the only case that bypasses ErrorPolicy. The options are stored before
            // tryToLogin is called.
            if (playbackError.getPlaybackErrorType() == 1) {
                // keep the options while logging in
                PlaybackFlow.pendingOptions = options;
                loginController.tryToLogin();
            } else {
                ErrorPolicy.handle(((PlaybackScreen) screen).activity, error);
            }
        } else {
            ErrorPolicy.handle(((PlaybackScreen) screen).activity, error);
        }
    }
}
