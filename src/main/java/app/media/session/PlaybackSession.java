/*
 * Runs playback in two roles. A session made with a view owns its media session and player:
 * startPlayback turns a playback path into a PlaybackItem (lookups on the IO scheduler, state
 * written on the main thread), beginPlayback stops any running player, restartPlayback authorizes
 * the item and builds its stream URL, and once it plays updateCatchup fetches the program on air
 * and its recording and publishes them. A session made for a screen owns none of that; play, start
 * and resolve build a playback URI and send hands it to the main session's controller. Fields such
 * as item, request, catchupRequest and subscription link these steps, and each newer request
 * cancels or makes stale the older one's work.
 */
package app.media.session;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.TimingLogger;
import android.view.View;
import android.widget.FrameLayout;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaClass;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.connect.core.AppManager;
import com.symerex.platform.core.dto.RecentListItem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import app.playback.PlaybackErrorHandler;
import app.playback.auth.PlaybackAuthorizer;
import app.playback.api.PlaybackInfo;
import app.playback.internal.BasePlayer;
import app.playback.internal.ContentPlaybackState;
import app.playback.media.PathHelper;
import app.playback.policy.MediaSessionManager;
import app.playback.policy.PlaybackItem;
import app.playback.policy.PlaybackPolicy;
import app.playback.policy.PlaybackUrlBuilder;
import app.playback.policy.PlaybackUtils;
import app.playback.policy.internal.ImageRequestHolder;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.PlaybackScreen;
import app.playback.resume.ResumeCallback;
import app.playback.resume.StartOverResumer;
import app.playback.screen.PlaybackScreenHolder;
import app.player.base.PlayerView;
import app.player.base.info.StreamInfo;
import app.remotelog.EventTracker;
import app.tv.playback.PlaybackContext;
import app.tv.playback.PlaybackFailureHandler;
import app.tv.playback.PlaybackFlow;
import app.tv.playback.PlaybackOptions;
import app.util.TimeUtils;
import kotlin.Pair;
import media.PlayerViewImpl;
import media.player.TimeshiftSettings;
import rx.Completable;
import rx.Emitter;
import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import tv.client.app.core.main.media.session.stream.PlaybackStreamInfo;

/**
 * A playback session. Made with a view, it is a media session of its own: it owns a
 * {@link MediaSessionCompat} and the view its player renders into. Made for a screen, it sends
 * that screen's playback requests to the app's main session through its media controller: play a
 * piece of content (as a playback path, see {@link PathHelper}), or finish playback.
 */
public class PlaybackSession {
    /**
     * Log tag for every EventTracker entry this class writes.
     */
    public static final String TAG = "PlaybackSession";
    /**
     * Extras of a play request: start paused, start muted.
     */
    public static final String EXTRA_PAUSED = "paused";
    public static final String EXTRA_MUTED = "muted";

    // ---- a media session of its own ----
    public MediaSessionCompat mediaSession;
    /**
     * MAIN makes startPlayback drive the app-wide user-experience model and the watch history; the
     * type also keys the engine session in getSessionId and goes into the stream URL.
     */
    public MediaSessionType sessionType;
    public PlayerView playerView;
    /**
     * Given to MediaSessionCallback in the view constructor; a screen session leaves it null.
     */
    public Playable uiActions;
    /**
     * The request playing on this session.
     */
    public PlaybackItem request;

    // ---- the session's own playback ----
    public Context appContext;
    /**
     * Weak references, so the session does not keep the activity alive; the view constructor
     * points both at the activity, and a screen session leaves them empty.
     */
    public WeakReference<Context> contextRef = new WeakReference<>(null);
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * The controller of this session's own media session.
     */
    public MediaControllerCompat mediaController;
    /**
     * Told about the playback's events (through one proxy, see {@link ListenerProxy}).
     */
    public final List<PlaybackCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * The listener each player of the session reports to.
     */
    public PlayerStatusCallback statusCallback;
    /**
     * The player now running; detachPlayer clears it only if it still holds the player it stopped,
     * so a newer one set meanwhile stays.
     */
    public BasePlayer player;
    /**
     * What plays: set when a playback begins, completed by the session model (see
     * {@link #updateCatchup}), cleared when the playback stops.
     */
    public PlaybackItem item;
    /**
     * The item whose playback is being authorized.
     */
    public PlaybackItem pendingPlayback;
    /**
     * Replaced by the path's options, or a fresh default, each time startPlayback resolves;
     * ItemPlaybackInfo captures it when authorization begins, and WatchProgress.start reads its
     * resume flag.
     */
    public PlaybackConfiguration configuration = new PlaybackConfiguration();
    /**
     * stateMachine is the same object under a second name, so a state set through either is seen
     * through both.
     */
    public final PlaybackStateHolder stateHolder = new PlaybackStateHolder(this);
    public final PlaybackStateHolder stateMachine = stateHolder;
    public final Settings settings = new Settings();
    public final PendingSeek pendingSeek = new PendingSeek();
    public final ProgressTracker progressTracker = new ProgressTracker();
    /**
     * timeSource is the same LiveWindow object as catchupWindow.
     */
    public final LiveWindow catchupWindow = new LiveWindow();
    public final LiveWindow timeSource = catchupWindow;
    public final Overlay overlay = new Overlay();
    /**
     * The state of the player a new playback replaces, to restore on it; CLOSED when none.
     */
    public PlayerState playerState = PlayerState.CLOSED;
    /**
     * Prepared in the view constructor once mediaController exists; the screen constructor never
     * prepares it.
     */
    public final SessionController controller = new SessionController();
    /**
     * The authorization and start of the current playback.
     */
    public Subscription subscription;
    /**
     * A delayed fetch of the playing program's catch-up information.
     */
    public Subscription catchupSubscription;
    /**
     * The current request for the session model; a newer one makes older answers stale.
     */
    public CatchupRequest catchupRequest;
    public boolean stopping;
    /**
     * Work in flight for the session (content lookups, session model fetches).
     */
    public final CompositeSubscription pending = new CompositeSubscription();
    /**
     * The content lookup of the latest playback path; a newer request drops it.
     */
    public Subscription resolving;
    public final RequestHolder requestHolder = new RequestHolder();
    public final ChannelHandler channelHandler = new ChannelHandler();
    /**
     * The player's position (seconds) when the playback started playing.
     */
    public long playbackPosition;
    public final PositionStore positionStore = new PositionStore();
    public final DataSource dataSource = new DataSource();
    /**
     * Start position (seconds) of the next playback; -1 for the default position.
     */
    public long startPosition = -1L;
    /**
     * Also added to callbacks in the view constructor, which is how it hears position updates,
     * stops and the end of media.
     */
    public final WatchProgress watchProgress = new WatchProgress();

    // ---- a screen's requests ----
    public PlaybackScreenHolder screen;
    /**
     * When this is a TvPlaybackFragment, send also records the item on it and resets its
     * start-over resumer.
     */
    public ResumeCallback callback;
    public PlaybackContext context;
    public final Details details = new Details();
    /**
     * Set by logError and kept until the next failure.
     */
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

    /**
     * The steps run in a fixed order: the media session exists before the controller is made from
     * it, the proxy before the bridge and status callback that both receive it, and the state is
     * STOPPED before prepare registers the controller callback. The callback list is
     * copy-on-write, so a callback can be added while events are being dispatched.
     */
    public PlaybackSession(Activity activity, FrameLayout videoView, String uniqueTag, MediaSessionType sessionType,
                           Playable uiActions) {
        this.mediaSession = new MediaSessionCompat(activity, uniqueTag);
        this.mediaSession.setActive(true);
        this.sessionType = sessionType;
        this.playerView = new PlayerViewImpl(videoView);
        this.uiActions = uiActions;
        this.appContext = activity.getApplicationContext();
        this.contextRef = new WeakReference<>(activity);
        this.activityRef = new WeakReference<>(activity);
        this.mediaController = new MediaControllerCompat(activity, mediaSession);
        // one listener that tells every callback of the session
        PlaybackCallback listeners = (PlaybackCallback) Proxy.newProxyInstance(PlaybackCallback.class.getClassLoader(),
                new Class[]{PlaybackCallback.class}, new ListenerProxy(this));
        this.callbacks.add(new PlaybackListenerBridge(activity, this, mediaController, listeners));
        this.callbacks.add(watchProgress);
        this.statusCallback = new PlayerStatusCallback(appContext, this, listeners);
        this.mediaSession.setCallback(new MediaSessionCallback(this, uiActions));
        this.stateHolder.setState(State.STOPPED);
        this.controller.prepare();
    }

    /**
     * The media-session fields stay null here and the controller is never prepared, so
     * getSessionToken needs a session made with the view constructor. traveling is decided once,
     * at construction, and is not updated while playing.
     */
    public PlaybackSession(PlaybackScreenHolder screen, ResumeCallback callback) {
        this.screen = screen;
        this.callback = callback;
        this.details.traveling = !PlaybackPolicy.isUserInHome();
    }

    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession.getSessionToken();
    }

    // ---- playback requests ----

    /**
     * Plays the state that {@link PlaybackFlow} has checked.
     */
    public void start(ContentPlaybackState state) {
        // fromAction runs send right away on the subscribing thread; unlike play, no authorization
        // runs first, and an exception from send, such as no main controller, goes to
        // PlaybackErrorHandler with the screen's activity (null when the screen is not a
        // PlaybackScreen).
        Completable.fromAction(() -> send(state)).subscribe(() -> {
        }, new PlaybackErrorHandler(this, activity()));
    }

    /**
     * Plays the state once it passes the playback checks (see {@link PlaybackAuthorizer}); a
     * refusal shows as {@link PlaybackFlow} shows it.
     */
    public void play(ContentPlaybackState state) {
        // Errors from authorization or from send go to PlaybackFailureHandler instead of the error
        // handler start uses.
        resolve(state).subscribe(() -> {
        }, new PlaybackFailureHandler(callback, screen));
    }

    /**
     * Only a PlaybackScreen carries an activity; any other screen, or none, gives null.
     */
    private Activity activity() {
        return screen instanceof PlaybackScreen ? ((PlaybackScreen) screen).activity : null;
    }

    private void send(ContentPlaybackState state) {
        // The URI carries the content, start position and buffering flag; its second path segment
        // later decides the media type.
        Uri uri = PlaybackPolicy.buildPlaybackUri(new ImageRequestHolder(state.contentData, state.startPosition,
                state.isBuffering));
        MediaSessionManager manager = MediaSessionManager.getInstance();
        MediaControllerCompat controller = manager.mediaController;
        // Checked before anything is written, so a missing main session leaves the request,
        // fragment and user-experience fields as they were.
        if (controller == null) {
            throw new IllegalStateException("No media session to play " + state.contentData + " on");
        }
        PlaybackItem item = new PlaybackItem(mediaTypeOf(uri), state.contentData);
        // The main session learns the item before playFromUri, so its resolveItem can reuse this
        // content when the path's id matches instead of looking it up.
        if (manager.session != null) {
            manager.session.request = item;
        }
        if (callback instanceof TvPlaybackFragment) {
            ((TvPlaybackFragment) callback).playbackItem = item;
        }
        StartOverResumer startOver = callback instanceof TvPlaybackFragment ? ((TvPlaybackFragment) callback).startOverResumer : null;
        if (startOver != null) {
            // the replay hint of what played before goes; the new item's is looked up once it plays
            startOver.playbackController.currentItem = item;
            startOver.snackBar.setVisibility(View.GONE);
        }
        if (manager.userExperience != null) {
            manager.userExperience.contentData = state.contentData;
        }
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_PAUSED, state.isPaused);
        extras.putBoolean(EXTRA_MUTED, state.isMuted);
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "play {}", uri);
        controller.getTransportControls().playFromUri(uri, extras);
        // The screen is marked playing as soon as the command is sent, before the session reports
        // any state.
        if (screen instanceof PlaybackScreen) {
            ((PlaybackScreen) screen).setPlaying(true);
        }
    }

    /**
     * Plays the content through {@link PlaybackFlow}: the login, rights and purchase checks first.
     */
    public void play(ContentData content) {
        // Unlike the state overloads, this hands the whole check sequence to PlaybackFlow with
        // options built from the content alone.
        PlaybackFlow.startPlaybackChecked(new PlaybackOptions(content), screen, callback);
    }

    /**
     * The media type a playback path plays as.
     */
    public static MediaType mediaTypeOf(Uri uri) {
        // Segment 0 is "play" and segment 1 the type: "/play/live/42" splits into play, live, 42
        // and gives LIVE. Any other type, program included, or a path with fewer than two segments
        // gives VOD.
        String type = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        if ("live".equals(type)) {
            return MediaType.LIVE;
        }
        if ("recording".equals(type)) {
            return MediaType.RECORDING;
        }
        return MediaType.VOD;
    }

    /**
     * Plays the state when subscribed; a state that cannot be played, or may not be played here,
     * fails the completable.
     */
    public Completable resolve(ContentPlaybackState state) {
        // The authorizer's completable is made at call time, but send runs only after it
        // completes, so a refused state never reaches the main session.
        return new PlaybackAuthorizer().authorize(activity(), state, false).andThen(Completable.fromAction(() -> send(state)));
    }

    /**
     * Plays the fallback content instead; without one the completable fails.
     */
    public Completable resolveFallback(ContentData fallback) {
        // Returning an error completable rather than throwing keeps the failure on the
        // subscriber's error path.
        if (fallback == null) {
            return Completable.error(new IllegalStateException("No fallback content to play"));
        }
        return resolve(new ContentPlaybackState(fallback));
    }

    public Completable playChannel(Channel channel) {
        return (Completable) new app.playback.ResolveContentFunc(this).call(channel);
    }

    /**
     * Stops the main session's playback and leaves the playback screen.
     *
     * @param userInitiated whether the user asked to stop
     */
    public void finish(boolean userInitiated) {
        // Stops the app's main media session, not this object's own controller, and skips that
        // when the main session has no controller; the screen exits either way.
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
        // Only the cause is kept; the log line carries the message, not the cause.
        lastError = cause;
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "playback failed: {}", message);
    }

    // ---- the session's own playback ----

    /**
     * Plays a playback path (see {@link PathHelper}): "/play/live/{channel id}",
     * "/play/vod/{id}", "/play/recording/{recording id}" or "/play/program/{program id}?catchup=true"
     * (the program's catch-up recording), from the "offset" query parameter (seconds) when given.
     * The content is the one of the session's request when its id matches, otherwise it is looked
     * up.
     */
    public void startPlayback(Uri uri, PlaybackConfiguration options) {
        // Example: "/play/program/123?catchup=true&offset=90" gives type "program", id "123",
        // catchup true and start 90. A missing offset leaves -1, the default position, and an
        // unparsable one is logged as a warning and also leaves -1.
        final PlaybackConfiguration playbackConfiguration = options != null ? options : new PlaybackConfiguration();
        List<String> segments = uri.getPathSegments();
        final String type = segments.size() > 1 ? segments.get(1) : "";
        final String id = segments.size() > 2 ? segments.get(2) : "";
        final boolean catchup = uri.getBooleanQueryParameter(PathHelper.CATCHUP, false);
        long offset = -1L;
        String offsetParam = uri.getQueryParameter(PathHelper.OFFSET);
        if (offsetParam != null) {
            try {
                offset = Long.parseLong(offsetParam);
            } catch (NumberFormatException e) {
                EventTracker.getInstance().log(TAG, EventConstants.LogLevel.WARN, "bad offset in {}", uri);
            }
        }
        final long start = offset;
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "startPlayback {}", uri);
        // Removing it from the composite also unsubscribes the previous lookup, so a slower
        // earlier path cannot overwrite the state this one sets.
        pending.remove(resolving);
        // Lookups run on the IO scheduler and results are applied on the main thread, so every
        // field below changes together on one thread; on failure none of them change and
        // PlaybackErrorHandler receives the error.
        resolving = resolveItem(type, id, catchup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(next -> {
                    // configuration is written before watchProgress.start, so the resume flag it
                    // reads belongs to this playback; the new CatchupRequest makes model answers
                    // for the previous item stale.
                    configuration = playbackConfiguration;
                    startPosition = start;
                    pendingSeek.positionSec = -1;
                    item = next;
                    request = next;
                    catchupRequest = new CatchupRequest();
                    // Only the main session drives the app-wide user-experience model and the
                    // watch history; other session types just play.
                    if (sessionType == MediaSessionType.MAIN) {
                        UserExperienceModel experience = MediaSessionManager.getInstance().userExperience;
                        experience.mode = next.mediaType == MediaType.LIVE
                                ? UserExperienceModel.Mode.LIVE_MODE : UserExperienceModel.Mode.NON_LIVE_MODE;
                        experience.contentData = next.content;
                        // what starts playing goes into the watch history (RecentsFetcher leaves it
                        // out of the resume-watching row while it plays); a catch-up as its program
                        watchProgress.start(next.catchupContent != null ? next.catchupContent : next.content, start);
                    }
                })
                .toCompletable()
                .subscribe(new DelayedPlaybackStart(this, playbackConfiguration.timingLogger),
                        new app.media.session.PlaybackErrorHandler(this));
        // Kept in pending so that clearing pending also drops the lookup.
        pending.add(resolving);
    }

    /**
     * The playback item of a playback path.
     */
    private Single<PlaybackItem> resolveItem(final String type, final String id, final boolean catchup) {
        // request and item are read now, on the calling thread, before the deferred lookup runs on
        // the IO scheduler, so the reuse checks compare against what was current when the path
        // arrived.
        final PlaybackItem requested = request;
        final PlaybackItem current = item;
        // defer puts the switch and every lookup inside subscription, so they run on the scheduler
        // startPlayback chose.
        return Single.defer(() -> {
            switch (type) {
                case "live": {
                    // The requested content is reused only when it is the same channel and carries
                    // channel data; otherwise the guide is asked, and an unknown channel id fails
                    // the Single.
                    ContentData content = requested != null && requested.content != null
                            && id.equals(requested.content.getChannelId()) && requested.content.channel != null
                            ? requested.content : null;
                    if (content == null) {
                        Channel channel = AppManager.instance.getEpgManager().getChannelById(id);
                        if (channel == null) {
                            return Single.error(new IllegalArgumentException("No channel " + id));
                        }
                        content = ContentDataSourceFactory.fromChannel(channel);
                    }
                    return Single.just(new PlaybackItem(MediaType.LIVE, content));
                }
                case "recording": {
                    // Reused only when the ids match and the content has its recording; otherwise
                    // RecordingUtils finds the recording by id, and a missing one fails the
                    // Single.
                    if (requested != null && requested.content != null && id.equals(requested.content.id)
                            && requested.content.recording != null) {
                        return Single.just(new PlaybackItem(MediaType.RECORDING, requested.content));
                    }
                    Recording recording = RecordingUtils.INSTANCE.getRecordingById(id);
                    if (recording == null) {
                        return Single.error(new IllegalArgumentException("No recording " + id));
                    }
                    return Single.just(new PlaybackItem(MediaType.RECORDING,
                            ContentDataSourceFactory.createFromRecording(recording)));
                }
                case "program": {
                    // a program played from its buffer plays its catch-up recording
                    ProgramData known = current != null && current.catchupContent != null
                            && current.catchupContent.programData != null && id.equals(current.catchupContent.programData.id)
                            ? current.catchupContent.programData : null;
                    // Program data already held by the current item's catch-up content saves a
                    // guide fetch; either way the catch-up recording is fetched, and a null one
                    // becomes the Single's error through the throw inside map.
                    Single<ProgramData> program = known != null ? Single.just(known)
                            : AppManager.instance.getEpgManager().getProgramById(id);
                    return program.flatMap(programData -> RecordingUtils.INSTANCE.fetchCatchupRecording(id).map(recording -> {
                        if (recording == null) {
                            throw new IllegalArgumentException("No catch-up for program " + id);
                        }
                        PlaybackItem next = new PlaybackItem(MediaType.RECORDING,
                                ContentDataSourceFactory.createFromRecording(recording, programData));
                        // isCatchup follows the path's catchup query flag, while catchupContent
                        // always holds the program, which SessionModel.applyTo and getSkuId read
                        // later.
                        next.isCatchup = catchup;
                        next.catchupContent = ContentDataSourceFactory.fromProgram(programData);
                        return next;
                    }));
                }
                default: {
                    // The default branch covers "vod" and any unknown type: only the requested
                    // content with a matching id can play, and nothing is looked up.
                    if (requested != null && requested.content != null && id.equals(requested.content.id)) {
                        return Single.just(new PlaybackItem(MediaType.VOD, requested.content));
                    }
                    return Single.error(new IllegalArgumentException("Unknown content " + type + "/" + id));
                }
            }
        });
    }

    /**
     * Starts the playback of the current item: a playback already running is stopped first and
     * the new one starts once it has stopped (see {@link StopPlaybackAction}).
     *
     * @param resume whether the new playback starts where the stopped one was
     * @param onDone run once the new playback has started
     */
    public void beginPlayback(TimingLogger timingLogger, boolean resume, Action0 onDone) {
        // A player that is playing or starting is stopped first; in any other state, or with no
        // player, the item starts directly.
        State state = stateHolder.state;
        if (player != null && (state == State.PLAYING || state == State.STARTING_PLAYBACK)) {
            // RESTARTING_PLAYBACK is set before stopping so that WatchProgress.onStopped skips its
            // save; the old entry was already saved when the new item's entry started.
            stateHolder.setState(State.RESTARTING_PLAYBACK);
            // A one-element array, so the doAfterTerminate lambda can refer to a subscription that
            // is assigned only once subscribe returns.
            final Subscription[] stop = new Subscription[1];
            stop[0] = stopPlayer(player)
                    .doOnCompleted(new TimingSplitAction(timingLogger))
                    .doAfterTerminate(() -> pending.remove(stop[0]))
                    .subscribe(new StopPlaybackAction(this, timingLogger, resume, onDone),
                            new app.media.session.PlaybackErrorHandler(this));
            // Added only while still running, since a stop that ended during subscribe leaves
            // nothing for pending to hold.
            if (!stop[0].isUnsubscribed()) {
                pending.add(stop[0]);
            }
        } else {
            restartPlayback(timingLogger, resume, onDone);
        }
    }

    /**
     * Authorizes the playback of the current item, then makes and starts its player (see
     * {@link PlaybackAuthorizedHandler}); once it plays, the session model is fetched.
     */
    public void restartPlayback(TimingLogger timingLogger, boolean resume, final Action0 onDone) {
        // Without an item there is nothing to authorize, so the state falls back to STOPPED and
        // onDone never runs.
        final PlaybackItem next = item;
        if (next == null) {
            stateHolder.setState(State.STOPPED);
            return;
        }
        // Resuming takes the position recorded for the last playback when it is past zero, e.g.
        // 300 gives startPosition 300; 0 keeps whatever startPlayback set (-1 for the default).
        if (resume && playbackPosition > 0) {
            startPosition = playbackPosition;
        }
        // An earlier authorization still running is dropped, so only the latest one goes on to
        // start a player.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        pendingPlayback = next;
        stateHolder.setState(State.AUTHORIZING_PLAYBACK);
        // The model request current now travels with the start callback, so isCurrentCatchup can
        // later tell whether a newer path replaced it.
        final CatchupRequest modelRequest = catchupRequest;
        // Once the player starts, the model is fetched from the guide's store (refresh false) and
        // onDone is handed on to that fetch.
        Action0 started = () -> {
            updateCatchup(appContext, modelRequest, false, onDone);
        };
        // Authorization and URL building run on the IO scheduler, where authorize may wait on a
        // URL fetch; the handler runs on the main thread.
        subscription = authorize(next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaybackAuthorizedHandler(this, next, timingLogger, started),
                        new app.media.session.PlaybackErrorHandler(this));
    }

    /**
     * The playback parameters of the item and the stream to play, its URL made from the server's
     * URL template of its media class.
     */
    private Single<Pair<PlaybackInfo, PlaybackStreamInfo>> authorize(final PlaybackItem next) {
        // Built at call time, so the start position and configuration are fixed now even if the
        // fields change before the callable runs.
        final ItemPlaybackInfo info = new ItemPlaybackInfo(next, startPosition, configuration);
        return Single.fromCallable(() -> {
            PlaybackUrlBuilder urls = AppManager.appComponent.getUrlManager();
            // With no template for this media class the session URL is fetched first and awaited,
            // which is why this callable has to run off the main thread.
            if (urls.getUrlTemplate(info.getMediaClass()) == null) {
                urls.fetchSessionUrl(info.getMediaClass()).await();
            }
            // the signed-in account and whether its token was issued in home
            urls.uid = AppManager.appComponent.getAuthController().getUserId();
            // The user id and in-home flag are set on the shared URL builder just before buildUrl
            // reads them.
            urls.inHomeFlag = String.valueOf(PlaybackPolicy.isUserInHome());
            String url = urls.buildUrl(appContext, info, sessionType, null, info.getPlayerType());
            // A null or empty URL fails the Single, which reaches PlaybackErrorHandler through
            // restartPlayback.
            if (url == null || url.isEmpty()) {
                throw new IllegalStateException("No stream URL for " + info.getMediaClass() + " " + info.getContentId());
            }
            // Each authorization gets a new StreamSessionManager.
            return new Pair<PlaybackInfo, PlaybackStreamInfo>(info, new PlaybackStreamInfo(url, new StreamSessionManager()));
        });
    }

    /**
     * Stops the player; completes once it has stopped (or failed).
     */
    public Completable stopPlayer(BasePlayer player) {
        // toCompletable ignores items, so only the emitter's completion or error counts.
        return Observable.create(new StopPlayerEmitter(this, player), Emitter.BackpressureMode.NONE).toCompletable();
    }

    /**
     * Stops the player for good and lets it go; completes once it has stopped.
     */
    public Completable detachPlayer(final BasePlayer player) {
        // Listeners are cleared, under their own lock, and the player terminated only after it
        // stopped. The field is nulled only when it still holds this player, so a newer player
        // assigned meanwhile survives.
        return stopPlayer(player).doOnCompleted(() -> {
            synchronized (player.mListeners) {
                player.mListeners.clear();
            }
            player.terminate();
            if (this.player == player) {
                this.player = null;
            }
        });
    }

    /**
     * Plays the live channel of the program, from the time (seconds) when it is still in the
     * channel's buffer.
     */
    public void playLiveAt(ProgramData program, long timestamp) {
        // The channel comes from the program, or from the current item when no program is given. A
        // timestamp before now is kept as the start: with now at 1000, 940 starts at 940, while
        // 1000 or 1200 gives -1, the live point.
        String channelId = program != null ? program.channel_id : item != null ? item.getChannelRefId() : null;
        long position = timestamp < TimeUtils.now() ? timestamp : -1L;
        // The session's current configuration is reused for the new path.
        startPlayback(Uri.parse(PathHelper.buildMediaPath(MediaType.LIVE, channelId, position)),
                configuration);
    }

    /**
     * Leaves a recording for the live channel of its program.
     */
    public void switchToLive(ProgramData program, long position) {
        // Goes through playLiveAt, so a position not in the past plays from the live point.
        playLiveAt(program, position);
    }

    public boolean isCurrentItem(PlaybackItem playbackItem) {
        // Identity, not equality: an item built by another lookup for the same content is not
        // current.
        return playbackItem == item;
    }

    public boolean isCurrentCatchup(PlaybackItem playbackItem, CatchupRequest request) {
        return playbackItem == item && request == catchupRequest;
    }

    /**
     * Fetches the session model again, e.g. when the program on air ended.
     */
    public void requestCatchup(Context context, CatchupRequest request, boolean fromUserAction, Action0 onDone) {
        // A user action reads the program from the guide's store; any other trigger, such as a
        // program ending, asks the server.
        updateCatchup(context, request, !fromUserAction, onDone);
    }

    /**
     * Fetches the session model of the current item (the program on air and its recording, for a
     * live channel) and its artwork, then publishes them (see {@link PlaybackSessionUpdater}),
     * unless the session has moved on meanwhile.
     *
     * @param refresh read the program on air from the server rather than from the guide's store
     */
    public void updateCatchup(Context context, CatchupRequest request, boolean refresh, Action0 onDone) {
        // The item is captured now and applyTo writes into this object, so a result arriving after
        // a newer item started changes only the old one. With no item or context nothing is
        // fetched and onDone is not called.
        final PlaybackItem model = item;
        if (model == null || context == null) {
            return;
        }
        SessionModelFetcher fetcher = new SessionModelFetcher(model, refresh);
        // busy stays true from here until the fetch ends, on success or on error.
        dataSource.busy = true;
        final Subscription[] fetch = new Subscription[1];
        // defer runs the fetcher at subscription, on the IO scheduler, after
        // FetchSessionModelAction sees the subscribe.
        fetch[0] = Observable.defer(fetcher)
                .doOnSubscribe(new FetchSessionModelAction(fetcher))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(fetched -> fetched.applyTo(model))
                .flatMap(new ContentSessionFunc(new MetadataBitmapProvider(), context), BitmapCopyPairFunc.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> dataSource.busy = false)
                .doAfterTerminate(() -> pending.remove(fetch[0]))
                .subscribe(new PlaybackSessionUpdater(this, model, request, onDone), CatchupErrorLogger.INSTANCE);
        // As in beginPlayback, a fetch that already ended is not added.
        if (!fetch[0].isUnsubscribed()) {
            pending.add(fetch[0]);
        }
    }

    /**
     * Told about the playback of a session; every method does nothing unless overridden.
     */
    public interface PlaybackCallback {
        default void onProgramUpdated() {
        }

        default void onProgramEnded() {
        }

        default void onEndOfMedia() {
        }

        default void onMediaInfo(app.timing.TimingInfo timing) {
        }

        default void onDataReceived(byte[] data) {
        }

        default void onChannelsUpdated(List tracks, app.player.base.tracks.Track selected) {
        }

        default void onTimeUpdate(long position, long duration) {
        }

        default void onStarted() {
        }

        default void onItemChanged(app.player.base.stats.PlayerStats stats, app.timing.TimingInfo timing) {
        }

        default void onPlaybackPositionUpdate(long position) {
        }

        default void onStopped() {
        }

        default void onBegin() {
        }

        default void onChannelSelected(Channel channel, MediaSessionType type, boolean paused) {
        }

        default void onReset() {
        }

        default void onStop() {
        }

        default void onReady() {
        }

        default void onEnd() {
        }

        default void onBuffering() {
        }

        default void onSelect(app.media.tracks.TrackSelection selection) {
        }

        default void onData(byte[] data) {
        }

        default void onTracks(List tracks, app.player.base.audio.AudioTrackPreference preference) {
        }

        default void onRange(long earliest, long latest) {
        }

        default void onSeek() {
        }

        default void onLoad(app.player.base.manifest.Manifest manifest, app.media.tracks.TrackSelection selection) {
        }

        default void onRelease() {
        }

        default void onError(Object cause) {
        }

        default void onPause() {
        }

        default void onResume() {
        }

        default void onEvent(Object event) {
        }

        default void onItems(List items, app.engine.tracks.TrackRequester requester) {
        }

        default void onTrackChanged(app.player.base.tracks.TrackInfo track) {
        }

        default void onStart() {
        }

        default void onWarning() {
        }

        default void onLoad(Channel channel, MediaSessionType type, boolean audioOnly) {
        }

        default void onProgress(long position, long duration) {
        }

        default void onSeekStart() {
        }

        default void onMetadata() {
        }

        default void onError(app.player.base.errors.PlayerError error, app.player.base.tracks.TrackInfo current) {
        }

        default void onFadeOut() {
        }

        default void onComplete() {
        }
    }

    /**
     * One request for the session model; compared by identity.
     */
    public static final class CatchupRequest {
    }

    /**
     * Loads the session model of an item: for a live channel, the program on air, whether it has
     * catch-up, and the user's recording of it.
     */
    public static final class SessionModelFetcher implements rx.functions.Func0<Observable<SessionModel>> {
        public final PlaybackItem item;
        public final String refId;
        public final boolean refresh;

        public SessionModelFetcher(PlaybackItem item, boolean refresh) {
            this.item = item;
            // The key is the channel's ref id for live items and the content id otherwise; null
            // when the item has no content.
            this.refId = item.mediaType == MediaType.LIVE ? item.getChannelRefId()
                    : item.content != null ? item.content.id : null;
            this.refresh = refresh;
        }

        @Override
        public Observable<SessionModel> call() {
            // A non-live item, or a live one without a channel key, needs no fetch: the item's own
            // program data is returned with no recording.
            if (item.mediaType != MediaType.LIVE || refId == null) {
                return Observable.just(new SessionModel(item.getProgramData(), null));
            }
            // Unless refresh is asked, the guide's current program is used; a cache miss, or a
            // refresh, reads the program airing now for the channel.
            ProgramData cached = refresh ? null : AppManager.instance.getEpgManager().getCurrentProgram(refId);
            Single<ProgramData> onAir = cached != null ? Single.just(cached)
                    : AppManager.instance.getEpgManager().getProgramsAt(refId, TimeUtils.now());
            // The recording is looked up only when a program with an id was found; otherwise it
            // stays null.
            return onAir.map(program -> new SessionModel(program,
                    program != null && program.id != null ? RecordingUtils.INSTANCE.getRecordingByProgram(program.id) : null))
                    .toObservable();
        }
    }

    /**
     * What a session model fetch found.
     */
    public static final class SessionModel {
        public final ProgramData program;
        public final Recording recording;

        public SessionModel(ProgramData program, Recording recording) {
            this.program = program;
            this.recording = recording;
        }

        /**
         * Only live items change; others are returned untouched. The catch-up content is rebuilt
         * only when the program on air differs from the one it holds, e.g. when the next show
         * begins, and the same program keeps the existing content; a null program clears
         * schedule.program but leaves catchupContent as it was.
         */
        PlaybackItem applyTo(PlaybackItem target) {
            if (target.mediaType == MediaType.LIVE) {
                target.schedule.program = program;
                target.recordingData = recording;
                if (program != null && (target.catchupContent == null || target.catchupContent.programData == null
                        || !program.id.equals(target.catchupContent.programData.id))) {
                    target.catchupContent = ContentDataSourceFactory.fromProgram(program);
                }
            }
            return target;
        }
    }

    /**
     * The watch-history entry of what the main session plays: its position follows the playback,
     * and it is saved with the time watched when the playback stops or gives way to another,
     * completed when it ends. A playback whose configuration turns resuming off keeps none.
     */
    public final class WatchProgress implements PlaybackCallback {
        /**
         * The entry of what plays, its position in the player's media time (a recording's from its
         * start); null when none.
         */
        public RecentListItem entry;

        /**
         * Saves the entry of what played before, then records what starts playing from the
         * position (-1 for its start).
         */
        public void start(ContentData content, long position) {
            // The previous entry is saved first, even when this playback keeps none; a position of
            // -1 (default start) is stored as 0.
            save(false);
            // configuration here is the new playback's, since startPlayback assigns it before
            // calling start.
            if (AppManager.recentsRepository == null || !configuration.resumeEnabled) {
                return;
            }
            entry = new RecentListItem();
            entry.refId = content.id;
            entry.refType = content.refType;
            entry.seriesId = content.seriesId;
            // Duration and position are stored as strings.
            entry.duration = String.valueOf(content.duration);
            entry.currentStreamPosition = String.valueOf(Math.max(position, 0L));
            // creationTime is the base from which durationWatched is worked out when the entry is
            // saved.
            entry.creationTime = TimeUtils.now();
            // Saved now as well, so the entry exists from the moment playback starts.
            AppManager.recentsRepository.saveRecents(Collections.singletonList(entry)).subscribe();
        }

        /**
         * Saves the entry with the time watched, at its end when the playback ended; it is then done.
         */
        public void save(boolean ended) {
            // The entry is taken and cleared before saving, so a second call, such as onStopped
            // after onEndOfMedia, finds null and saves nothing. Only a non-null entry reaches the
            // repository, and start makes one only while the repository exists.
            RecentListItem watched = entry;
            entry = null;
            if (watched == null) {
                return;
            }
            watched.completed = ended;
            // An ended playback stores its duration as the position, e.g. duration "3600" gives
            // position "3600".
            if (ended) {
                watched.currentStreamPosition = watched.duration;
            }
            // Time watched is the clock's difference since the entry was made: created at 1000 and
            // saved at 1900 gives 900.
            watched.durationWatched = TimeUtils.now() - watched.creationTime;
            AppManager.recentsRepository.saveRecents(Collections.singletonList(watched)).subscribe();
        }

        @Override
        public void onPlaybackPositionUpdate(long position) {
            // The position argument is ignored; the player's media time less the recording start
            // is stored, e.g. 5600 with a start of 5000 gives 600. Written only while PLAYING, so
            // restarts and authorization leave the last position in place.
            if (entry != null && player != null && stateHolder.state == State.PLAYING) {
                entry.currentStreamPosition = String.valueOf(player.getMediaTime() - player.params.getRecordingStartTime());
            }
        }

        @Override
        public void onEndOfMedia() {
            save(true);
        }

        /**
         * A player stopped; one stopped to give way to the next playback was saved as that started.
         */
        @Override
        public void onStopped() {
            // The state is RESTARTING_PLAYBACK only while beginPlayback stops the old player for
            // the next one.
            if (stateHolder.state != State.RESTARTING_PLAYBACK) {
                save(false);
            }
        }
    }

    public static final class Settings {
        /**
         * Paused live playback resumes by itself (see {@link PositionUpdateTask}).
         */
        public boolean autoResume = true;
    }

    /**
     * A seek asked for before the playback was ready.
     */
    public static final class PendingSeek {
        /**
         * Seconds; -1 when none.
         */
        public int positionSec = -1;
    }

    public final class ProgressTracker {
        /**
         * A new snapshot on each call, read from the state holder at that moment.
         */
        public Progress getProgress() {
            return new Progress(stateHolder.getPosition());
        }
    }

    public static final class Progress {
        /**
         * Milliseconds from the start of what plays.
         */
        public final long position;

        public Progress(long position) {
            this.position = position;
        }
    }

    /**
     * The span of a channel's live stream (epoch seconds): from the start of its buffer to the
     * live point.
     */
    public static final class LiveWindow {
        /**
         * The start of the channel's own buffer (its timeshift window); now when it has none.
         */
        public long getChannelStart(Channel channel) {
            // Example: now 10000 with a 3600 s timeshift gives 6400; a channel without timeshift,
            // or a null one, gives now, an empty window.
            long now = TimeUtils.now();
            return channel != null && channel.data.is_timeshift_enabled ? now - channel.data.timeshift_duration : now;
        }

        /**
         * The start of the buffer the app allows: now when the app does not timeshift live
         * streams, otherwise no limit.
         */
        public long getDefaultStart(Channel channel) {
            // With app timeshift, 0 lets getStartTime's max fall back to the channel's own start;
            // without it, now pins the start to the live point. The channel is not read.
            return PlaybackUtils.isTimeshiftSupported() ? 0L : TimeUtils.now();
        }

        public long getStartTime(Channel channel) {
            // The later bound wins: 6400 and 0 give 6400, while 6400 and now give now.
            return Math.max(getChannelStart(channel), getDefaultStart(channel));
        }

        public long getEndTime(Channel channel) {
            // The live point trails now by the recording delay, e.g. 30 s behind when that delay
            // is 30; the channel is not read.
            return TimeUtils.now() - RecordingUtils.INSTANCE.getRecordingDelaySec();
        }
    }

    /**
     * The channel shown over the video.
     */
    public static final class Overlay {
        public Channel channel;

        public void update(Channel channel) {
            this.channel = channel;
        }

        public void clear() {
            this.channel = null;
        }
    }

    /**
     * Drives the session from the app's side.
     */
    public final class SessionController {
        /**
         * Registered on the session's controller for each playback: mutes the start of playback
         * when the policy asks for it, once.
         */
        public MediaControllerCompat.Callback callback;

        /**
         * Readies the session for a new playback.
         */
        public void prepare() {
            // A screen session has no controller, so nothing is registered.
            if (mediaController == null) {
                return;
            }
            // The previous callback is unregistered first, so the controller never holds two of
            // them.
            if (callback != null) {
                mediaController.unregisterCallback(callback);
            }
            callback = new PlaybackStateCallback(mediaController);
            // The same callback is also published through CustomActionSender's static field.
            CustomActionSender.sharedCallback = callback;
            mediaController.registerCallback(callback);
        }

        /**
         * Drops the playback being authorized or started and the pending session model fetches;
         * a player that plays is stopped through the transport controls.
         */
        public void stop() {
            // Also drops the delayed catch-up fetch and clears pendingPlayback; only a session
            // still authorizing moves to STOPPED, and other states are not changed here.
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            if (catchupSubscription != null) {
                catchupSubscription.unsubscribe();
                catchupSubscription = null;
            }
            pendingPlayback = null;
            if (stateHolder.state == State.AUTHORIZING_PLAYBACK) {
                stateHolder.moveTo(State.STOPPED);
            }
        }
    }

    /**
     * The request being served, as the app's user experience holds it.
     */
    public static final class RequestHolder {
        public Request getCurrent() {
            // Wraps the app-wide user-experience model anew on each call, so reset changes the
            // shared model itself.
            return new Request(MediaSessionManager.getInstance().userExperience);
        }
    }

    public static final class Request {
        public final UserExperienceModel experience;

        public Request(UserExperienceModel experience) {
            this.experience = experience;
        }

        /**
         * Forgets the positions and program of what played before.
         */
        public void reset() {
            experience.startPosition = 0L;
            experience.endPosition = 0L;
            experience.lastPosition = -1L;
            experience.currentProgram = null;
        }
    }

    /**
     * The channel the session last started live.
     */
    public static final class ChannelHandler {
        public Channel selected;

        public void select(Channel channel) {
            selected = channel;
        }
    }

    /**
     * The position (seconds) each channel's live playback started at.
     */
    public static final class PositionStore {
        /**
         * Keyed by channel id; a channel without an entry reads 0, and a null channel is neither
         * read nor stored.
         */
        public final Map<String, Long> positions = new ConcurrentHashMap<>();

        public long getPosition(Channel channel) {
            Long position = channel != null ? positions.get(channel.id) : null;
            return position != null ? position : 0L;
        }

        public void setPosition(Channel channel, long position) {
            if (channel != null) {
                positions.put(channel.id, position);
            }
        }
    }

    /**
     * Whether the session is loading its model.
     */
    public static final class DataSource {
        public volatile boolean busy;
    }

    /**
     * The playback parameters of an item on this session.
     */
    public final class ItemPlaybackInfo implements PlaybackInfo {
        public final PlaybackItem item;
        public final long startPosition;
        public final PlaybackConfiguration configuration;

        public ItemPlaybackInfo(PlaybackItem item, long startPosition, PlaybackConfiguration configuration) {
            this.item = item;
            this.startPosition = startPosition;
            this.configuration = configuration;
        }

        @Override
        public String getContentId() {
            // Media ids are preferred: a live item gives its channel's media id, else the channel
            // id; a recording or VOD item gives its media_id, else the content id.
            ContentData content = item.content;
            switch (item.mediaType) {
                case LIVE:
                    return content.channel != null ? content.channel.mediaId : content.getChannelId();
                case RECORDING:
                    return content.recording != null && content.recording.media_id != null ? content.recording.media_id : content.id;
                default:
                    return content.vodData != null && content.vodData.media_id != null ? content.vodData.media_id : content.id;
            }
        }

        @Override
        public String getTitle() {
            return item.content.name;
        }

        @Override
        public String getChannelName() {
            return item.content.channel != null ? item.content.channel.name : null;
        }

        @Override
        public boolean isLive() {
            return item.mediaType == MediaType.LIVE;
        }

        @Override
        public StreamInfo getStreamInfo() {
            return null;
        }

        @Override
        public MediaType getMediaType() {
            return item.mediaType;
        }

        @Override
        public long getDuration() {
            return item.content.duration;
        }

        @Override
        public int getBitrate() {
            return 0;
        }

        @Override
        public PlayerType getPlayerType() {
            // Every item asks for the same player type.
            return PlayerType.HLS_EXO;
        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public long getStartPosition() {
            return startPosition;
        }

        @Override
        public long getRecordingStartTime() {
            // Nonzero only for a recording: the start of its time range.
            Recording recording = item.mediaType == MediaType.RECORDING ? item.getRecording() : null;
            return recording != null ? RecordingUtils.INSTANCE.getTimeRange(recording).getStartTime() : 0L;
        }

        /**
         * The engine session this session's playback runs under, once one is acquired.
         */
        @Override
        public String getSessionId() {
            return ((app.di.providers.AppComponentImpl.ServiceComponentImpl) AppManager.appComponent)
                    .getPlaybackInstanceFactory().sessions.get(sessionType);
        }

        @Override
        public String getProfile() {
            // Read on each call, so it reflects the profile active when the engine asks, not when
            // authorization began.
            return com.symerex.client.connect.core.login.ProfileManager.getInstance().getActiveProfileId();
        }

        @Override
        public String getToken() {
            // The access token is likewise read on each call.
            return AppManager.appComponent.getAuthController().getAccessToken();
        }

        @Override
        public PlaybackConfiguration getPlaybackConfiguration() {
            return configuration;
        }

        @Override
        public String getLicenseUrl() {
            return null;
        }

        @Override
        public String getDrmType() {
            return null;
        }

        @Override
        public String getSkuId() {
            ContentData content = item.content;
            // Live and VOD items pick from a list; a recording tries its own SKU, then, for a
            // catch-up, the program's, then its channel's list.
            List<String> skus = null;
            switch (item.mediaType) {
                case LIVE:
                    skus = content.channel != null ? content.channel.data.sku_ids : null;
                    break;
                case RECORDING:
                    if (content.recording != null && content.recording.sku_id != null) {
                        return content.recording.sku_id;
                    }
                    if (item.isCatchup && item.catchupContent != null) {
                        String sku = RecordingUtils.INSTANCE.getCatchupSku(item.catchupContent.programData);
                        if (sku != null) {
                            return sku;
                        }
                    }
                    // The channel is looked up in the guide by the content's channel id; an
                    // unknown channel gives no list and so no SKU.
                    Channel channel = AppManager.instance.getEpgManager().getChannelById(content.getChannelId());
                    skus = channel != null ? channel.data.sku_ids : null;
                    break;
                default:
                    skus = content.vodData != null ? content.vodData.sku_ids : null;
                    break;
            }
            // the SKU the user holds, as a catch-up's is found
            return skus != null ? com.symerex.client.vending.VendingManager.getInstance().findSku(skus) : null;
        }

        /**
         * The stream variant asked for (a preview's preferred codec).
         */
        @Override
        public String getSwitchGroup() {
            // From the configuration captured when this info was built.
            return configuration.preferredCodec;
        }

        /**
         * The DRM systems this device plays.
         */
        @Override
        public String getDrm() {
            return AppManager.getDrmRights();
        }

        @Override
        public String getMediaClass() {
            switch (item.mediaType) {
                case LIVE:
                    // An override wins, then the channel's own non-empty media class, then TV; a
                    // null channel reads as an empty override and so ends at TV.
                    Channel channel = item.content.channel;
                    String override = channel != null ? channel.getMediaClassOverride() : "";
                    if (!override.isEmpty()) {
                        return override;
                    }
                    return channel != null && channel.mediaClass != null && !channel.mediaClass.isEmpty()
                            ? channel.mediaClass : MediaClass.TV.toString();
                case RECORDING:
                    return MediaClass.RECORDING.toString();
                default:
                    return MediaClass.VOD.toString();
            }
        }

        @Override
        public String getAdZone() {
            return null;
        }

        @Override
        public String getDaiMediaId() {
            return null;
        }

        @Override
        public String getDaiMediaClass() {
            return null;
        }

        @Override
        public String getAspectRatio() {
            return null;
        }

        @Override
        public boolean isDaiChannel() {
            return false;
        }

        @Override
        public String getZoneId() {
            return null;
        }

        @Override
        public TimeshiftSettings getTimeshiftSettings() {
            // Only a live item whose channel has timeshift on gets settings, carrying the
            // channel's buffer length; every other item gets null.
            Channel channel = item.content.channel;
            return item.mediaType == MediaType.LIVE && channel != null && channel.data.is_timeshift_enabled
                    ? new TimeshiftSettings(channel.data.timeshift_duration) : null;
        }
    }
}
