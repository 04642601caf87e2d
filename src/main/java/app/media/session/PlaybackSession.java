package app.media.session;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.FrameLayout;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaConstants$MEDIA_TYPE;
import com.symerex.client.connect.core.media.constants.MediaSessionType;

import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.playback.PlaybackErrorHandler;
import app.playback.internal.PlaybackState2;
import app.playback.media.PathHelper;
import app.playback.policy.MediaSessionManager;
import app.playback.policy.PlaybackItem;
import app.playback.policy.PlaybackPolicy;
import app.playback.policy.internal.ImageRequestHolder;
import app.playback.resume.PlaybackPresenter2;
import app.playback.resume.PlaybackScreen;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.player.base.PlayerView;
import app.remotelog.EventTracker;
import app.tv.playback.PlaybackContext;
import media.PlayerViewImpl;
import rx.Completable;

/**
 * A playback session. Made with a view, it is a media session of its own: it owns a
 * {@link MediaSessionCompat} and the view its player renders into. Made for a screen, it sends
 * that screen's playback requests to the app's main session through its media controller: play a
 * piece of content (as a playback path, see {@link PathHelper}), or finish playback.
 */
public class PlaybackSession {
    public static final String TAG = "PlaybackSession";
    /**
     * Extras of a play request: start paused, start muted.
     */
    public static final String EXTRA_PAUSED = "paused";
    public static final String EXTRA_MUTED = "muted";

    // ---- a media session of its own ----
    public MediaSessionCompat mediaSession;
    public MediaSessionType sessionType;
    public PlayerView playerView;
    public Playable uiActions;
    /**
     * The request playing on this session.
     */
    public PlaybackItem request;

    // ---- a screen's requests ----
    public PlaybackScreenHolder screen;
    public ResumeCallback callback;
    public PlaybackContext context;
    public final Details details = new Details();
    public Throwable lastError;

    /**
     * Where the user is while playing.
     */
    public static class Details {
        /**
         * Out of home, so in-home content cannot play.
         */
        public boolean traveling;
    }

    public PlaybackSession(Activity activity, FrameLayout videoView, String uniqueTag, MediaSessionType sessionType,
                           Playable uiActions) {
        this.mediaSession = new MediaSessionCompat(activity, uniqueTag);
        this.mediaSession.setActive(true);
        this.sessionType = sessionType;
        this.playerView = new PlayerViewImpl(videoView);
        this.uiActions = uiActions;
    }

    public PlaybackSession(PlaybackScreenHolder screen, ResumeCallback callback) {
        this.screen = screen;
        this.callback = callback;
        this.details.traveling = !PlaybackPolicy.isUserInHome();
    }

    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession.getSessionToken();
    }

    // ---- playback requests ----

    public void start(PlaybackState2 state) {
        Activity activity = screen instanceof PlaybackScreen ? ((PlaybackScreen) screen).activity : null;
        resolve(state).subscribe(() -> {
        }, new PlaybackErrorHandler(this, activity));
    }

    public void play(PlaybackState2 state) {
        Uri uri = PlaybackPolicy.buildPlaybackUri(new ImageRequestHolder(state.contentData, state.startPosition,
                state.isBuffering));
        MediaSessionManager manager = MediaSessionManager.getInstance();
        MediaControllerCompat controller = manager.mediaController;
        if (controller == null) {
            throw new IllegalStateException("No media session to play " + state.contentData + " on");
        }
        PlaybackItem item = new PlaybackItem(mediaTypeOf(uri), state.contentData);
        if (manager.session != null) {
            manager.session.request = item;
        }
        if (callback instanceof PlaybackPresenter2) {
            ((PlaybackPresenter2) callback).playbackItem = item;
        }
        if (manager.userExperience != null) {
            manager.userExperience.contentData = state.contentData;
        }
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_PAUSED, state.isPaused);
        extras.putBoolean(EXTRA_MUTED, state.isMuted);
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "play {}", uri);
        controller.getTransportControls().playFromUri(uri, extras);
        if (screen instanceof PlaybackScreen) {
            ((PlaybackScreen) screen).setPlaying(true);
        }
    }

    public void play(ContentData content) {
        play(new PlaybackState2(content));
    }

    /**
     * The media type a playback path plays as.
     */
    public static MediaConstants$MEDIA_TYPE mediaTypeOf(Uri uri) {
        String type = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        if ("live".equals(type)) {
            return MediaConstants$MEDIA_TYPE.LIVE;
        }
        if ("recording".equals(type)) {
            return MediaConstants$MEDIA_TYPE.RECORDING;
        }
        return MediaConstants$MEDIA_TYPE.VOD;
    }

    /**
     * Plays the state when subscribed; a state that cannot be played fails the completable.
     */
    public Completable resolve(PlaybackState2 state) {
        return Completable.fromAction(() -> play(state));
    }

    /**
     * Plays the fallback content instead; without one the completable fails.
     */
    public Completable resolveFallback(ContentData fallback) {
        if (fallback == null) {
            return Completable.error(new IllegalStateException("No fallback content to play"));
        }
        return resolve(new PlaybackState2(fallback));
    }

    public Completable playChannel(Channel channel) {
        return Completable.fromAction(() -> play(ContentDataSourceFactory.fromChannel(channel)));
    }

    /**
     * Stops the main session's playback and leaves the playback screen.
     *
     * @param userInitiated whether the user asked to stop
     */
    public void finish(boolean userInitiated) {
        MediaControllerCompat controller = MediaSessionManager.getInstance().mediaController;
        if (controller != null) {
            controller.getTransportControls().stop();
        }
        if (screen instanceof PlaybackScreen) {
            ((PlaybackScreen) screen).exitPlayback(userInitiated);
        }
    }

    public void close(boolean userInitiated) {
        finish(userInitiated);
    }

    /**
     * Records a playback start failure.
     */
    public void logError(String message, Throwable cause) {
        lastError = cause;
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "playback failed: {}", message);
    }
}
