/*
 * The success callback of the playback start flow. It takes the authorized content and hides
 * loading. It then builds a new PlaybackSession for the screen and a ContentPlaybackState whose
 * flags depend on the options, and starts the session.
 */
package app.tv.playback;

import android.util.TimingLogger;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.media.session.PlaybackSession;
import app.playback.internal.ContentPlaybackState;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.remotelog.EventTracker;

import rx.functions.Action1;

public final class PlaybackStarter implements Action1 {
    public final ResumeCallback presenter;
    public final PlaybackOptions options;
    public final PlaybackScreenHolder screen;

    public PlaybackStarter(ResumeCallback pp, PlaybackOptions po, PlaybackScreenHolder sh) {
        presenter = pp;
        options = po;
        screen = sh;
    }

    @Override
    public void call(Object event) {
        final ResumeCallback pp = presenter;
        final PlaybackOptions opt = options;
        final PlaybackScreenHolder sh = screen;
        final ContentData cd = (ContentData) event;
        // The callback must be a TvPlaybackFragment, or the cast fails before playback starts.
        TvPlaybackFragment loadingPresenter = (TvPlaybackFragment) pp;
        loadingPresenter.hideLoading();
        EventTracker.getInstance().log(PlaybackFlow.TAG, LogLevel.DEBUG, "Attempting to play " + opt.contentData);

        PlaybackSession session = new PlaybackSession(sh, loadingPresenter);
        session.context = new PlaybackContext(sh);
        ContentPlaybackState info = new ContentPlaybackState(cd);
        // Starting from the beginning forces position 0, seeking on and muting off. Buffering is
        // marked only for live or recorded content, and prepared mirrors whether the content is
        // resumable.
        if (opt.fromStart) {
            info.startPosition = 0L;
            info.isBuffering = cd.isLive() || cd.isRecording();
            info.isPrepared = cd.isResumable();
            info.isMuted = false;
            info.isSeeking = true;
        } else {
            // Otherwise the paused option is honoured. Prepared is true only for resumable content
            // not yet watched; for example, resumable but already watched gives false.
            info.isPaused = opt.paused;

            boolean prepared = cd.isResumable() && !cd.isWatched();
            info.isPrepared = prepared;
            // A timing logger profiles this start. resetPosition still forces position 0 without
            // the other from-start flags.
            info.timingLogger = new TimingLogger("PlaybackStartTime", "Content profiling");
            if (opt.resetPosition) info.startPosition = 0L;
        }
        session.start(info);
    }
}
