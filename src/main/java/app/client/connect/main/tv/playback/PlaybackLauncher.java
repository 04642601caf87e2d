/*
 * Turns a play request, or the default channel, into started playback on one screen. A request is
 * mapped into PlaybackOptions and handed to PlaybackFlow's checked start. The fallback path asks
 * DefaultChannelProvider for a channel and plays it through a new PlaybackSession. Both paths
 * share the same screen holder and resume callback.
 */
package app.client.connect.main.tv.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.ContentDataSourceFactory;
import app.client.connect.main.core.playback.request.PlayRequest;
import app.epg.guide.Channel;
import app.media.session.PlaybackSession;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.remotelog.EventTracker;
import app.tv.playback.PlaybackFlow;
import app.tv.playback.PlaybackOptions;

/**
 * Starts playback on a screen: a play request, or the default channel.
 */
public class PlaybackLauncher {
    public final PlaybackScreenHolder screenHolder;
    public final ResumeCallback callback;

    public PlaybackLauncher(PlaybackScreenHolder screenHolder, ResumeCallback callback) {
        this.screenHolder = screenHolder;
        this.callback = callback;
    }

    public void play(PlayRequest request) {
        PlaybackOptions options = new PlaybackOptions(request.content);
        // A start-over request plays from the start.
        options.fromStart = request.startOver;
        // without resume the saved position is dropped
        options.resetPosition = !request.resume;
        // The request's other fields are not read, so only content, start-over and resume affect
        // playback.
        PlaybackFlow.startPlaybackChecked(options, screenHolder, callback);
    }

    /**
     * Plays the default channel; with none, nothing plays.
     *
     * @param showInfo whether the channel's info is shown as it starts
     */
    public void playFallbackChannel(boolean showInfo) {
        // A null channel means there is no content and no playable channel at all.
        Channel channel = DefaultChannelProvider.getDefaultChannel();
        if (channel == null) {
            // Logged as a warning so that the empty fallback leaves a trace instead of failing
            // without notice.
            EventTracker.getInstance().log("PlaybackLauncher", EventConstants.LogLevel.WARN, "no channel to fall back to");
            return;
        }
        // Goes through PlaybackSession rather than PlaybackFlow, and the showInfo argument is not
        // passed on.
        new PlaybackSession(screenHolder, callback).play(ContentDataSourceFactory.fromChannel(channel));
    }
}
