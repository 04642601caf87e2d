/*
 * Entry points for starting TV playback. The convenience methods build PlaybackOptions and call
 * startPlaybackChecked, which first runs a login gate. Only when the gate completes does
 * startPlaybackFlow run; a gate error goes to PreCheckErrorHandler. startPlaybackFlow shows
 * loading, then runs the authorization check and the auth-mode step on an IO thread. On the main
 * thread, the resulting content goes to PlaybackStarter and any error to PlaybackFailureHandler.
 */
package app.tv.playback;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.LoginController;

import app.di.providers.AppComponentImpl;
import app.playback.auth.AuthChecker;
import app.playback.auth.AuthModeFunc;
import app.playback.login.LoginGate;
import app.playback.login.strategy.LoginStrategy;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.PlaybackScreen;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaybackFlow {
    public static final String TAG = "h";

    /**
     * Shared static state. PreCheckErrorHandler stores the pending request's options here before
     * it starts a login.
     */
    public static PlaybackOptions pendingOptions;

    public static void startPlaybackFlow(PlaybackOptions opt, PlaybackScreenHolder sh, ResumeCallback pp) {
        Fragment fg = ((PlaybackScreen) sh).fragment;
        Activity av = (fg == null ? null : fg.getActivity());
        // Without an attached activity the flow stops silently, before loading is shown and before
        // any check runs.
        if (av == null)return;
        TvPlaybackFragment presenter = (TvPlaybackFragment) pp;
        presenter.showLoading();
        final PlaybackOptions options = opt;
        final PlaybackScreenHolder screen = sh;
        ContentData cd = options.contentData;
        AuthChecker.
            check(cd).
            flatMap(new AuthModeFunc(options.fromStart)).
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(new PlaybackStarter(presenter, options, screen),
                new PlaybackFailureHandler(presenter, screen));
    }

    public static void startPlaybackFromStart(ContentData cd, PlaybackScreenHolder screen, ResumeCallback pp) {
        PlaybackOptions opt = new PlaybackOptions(cd);
        // fromStart is read by AuthModeFunc and by PlaybackStarter, which then starts at position
        // 0 with seeking set.
        opt.fromStart = true;
        startPlaybackChecked(opt, screen, pp);
    }

    public static void startPlaybackWithOption(ContentData cd, PlaybackScreenHolder screen, ResumeCallback pp, boolean paused) {
        PlaybackOptions opt = new PlaybackOptions(cd);
        // PlaybackStarter applies paused only on its branch where fromStart is false.
        opt.paused = paused;
        startPlaybackChecked(opt, screen, pp);
    }

    public static void startPlaybackChecked(PlaybackOptions opt, PlaybackScreenHolder screen, ResumeCallback pp) {
        final PlaybackOptions options = opt;
        final PlaybackScreenHolder sh = screen;
        final ResumeCallback presenter = pp;
        LoginController lc = ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getLoginController();
        LoginGate gate = new LoginGate();
        // The gate uses a login strategy built on the app's login controller. The flow starts only
        // from the gate's completion callback.
        gate.requireLogin = true;
        LoginStrategy checker = new LoginStrategy(lc);
        gate.withStrategy(checker).
            subscribe(() -> startPlaybackFlow(options, sh, presenter),
                new PreCheckErrorHandler(options, lc, screen));
    }
}
