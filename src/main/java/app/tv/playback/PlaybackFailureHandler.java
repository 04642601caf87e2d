/*
 * The error callback for the playback start flow. It hides the loading indicator, then shows
 * either a resolution error or a generic error alert. Resolver exceptions carry an error code and
 * content, which a new PlaybackResolutionPresenter shows on the screen's activity. Other errors
 * are logged, with the status code for HTTP failures, and shown in an alert with only an OK
 * button. That alert's message is a diagnostic error code when one can be derived.
 */
package app.tv.playback;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.rest.RestUtil;

import app.ui.errordialog.ErrorAlert;
import app.errors.ErrorCodeBuilder;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.PlaybackScreen;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.remotelog.EventTracker;

import rx.functions.Action1;

import retrofit2.HttpException;

public final class PlaybackFailureHandler implements Action1 {
    public final ResumeCallback presenter;
    public final PlaybackScreenHolder screen;

    public PlaybackFailureHandler(ResumeCallback pp, PlaybackScreenHolder sh) {
        presenter = pp;
        screen = sh;
    }

    @Override
    public void call(Object event) {
        final ResumeCallback presenter = this.presenter;
        final PlaybackScreenHolder screen = this.screen;
        final Throwable error = (Throwable) event;

        ((TvPlaybackFragment) presenter).hideLoading();
        PlaybackResolutionPresenter pp = new PlaybackResolutionPresenter(screen);
        if (error instanceof PlaybackResolverException) {
            PlaybackResolverException playbackResolverException = (PlaybackResolverException) error;
            EventTracker.getInstance().log("NET003DEBUG", LogLevel.DEBUG, "TVPlaybackFlowController PlaybackResolverException: {}, {}", playbackResolverException.getErrorCode(), playbackResolverException.getContent());
            pp.showResolutionError(((PlaybackScreen) pp.screen).activity, playbackResolverException.getErrorCode(), playbackResolverException.getContent());
        } else {
            if (error instanceof HttpException) {
                HttpException httpError = (HttpException) error;
                EventTracker.getInstance().log(PlaybackResolutionPresenter.TAG, LogLevel.ERROR, "got http error code {}, failing close", httpError.code());
            } else {
                EventTracker.getInstance().log(PlaybackResolutionPresenter.TAG, LogLevel.ERROR, "Playback Resolution failed with error: " + error);
            }
            // try to apply diagnostic code
            String errorCode = "";
            // When RestUtil finds no diagnostic index, no code is built and the alert message
            // stays the empty string.
            Integer idx = RestUtil.diagnosticCode(error);
            if (idx != null) {
                // The builder starts with the NET prefix and takes the diagnostic index. It adds
                // details from the error itself before building the code string.
                ErrorCodeBuilder codeBuilder = new ErrorCodeBuilder("NET");
                codeBuilder.index = idx;
                codeBuilder.applyError(error);
                errorCode = codeBuilder.build();
            }
            ErrorAlert.ErrorAlertBuilder alertBuilder = new ErrorAlert.ErrorAlertBuilder("Failed to load ContentData with error: " + error).withMessage(errorCode);
            alertBuilder.withOkButton();
            alertBuilder.show();
        }
    }
}
