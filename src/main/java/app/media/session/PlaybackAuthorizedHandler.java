/*
 * Continues playback setup once authorization yields a Pair of PlaybackInfo and
 * PlaybackStreamInfo. For a main session that has moved to another item or left
 * AUTHORIZING_PLAYBACK, it drops the result and stops its stream session; otherwise it builds a
 * player. Before that it reports what is playing to EventTracker. For an ongoing, live catchup
 * recording whose start position is at or past the channel's time window, it switches the session
 * to live instead. The player class comes from the media type ordinal and the catchup flag, built
 * with an activity and view container or, lacking those, with a surface present;
 * PlayerPrepareEmitter then starts it, with PlaybackStartNotifier and onComplete on success and
 * PlaybackErrorHandler on failure.
 */
package app.media.session;

import android.app.Activity;
import android.content.Context;
import android.util.TimingLogger;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.mediaengine.VideoView;
import com.symerex.client.mediaengine.ViewMode;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import rx.Completable;

import kotlin.Pair;

import rx.Emitter;

import app.epg.guide.Channel;
import app.remotelog.EventTracker;
import app.playback.api.PlaybackInfo;
import app.playback.internal.BasePlayer;
import tv.client.app.core.main.media.player.impl.CatchupPlayer;
import tv.client.app.core.main.media.player.impl.LivePlayer;
import tv.client.app.core.main.media.player.impl.RecordingPlayer;
import tv.client.app.core.main.media.player.impl.VodPlayer;
import app.playback.policy.PlaybackItem;
import tv.client.app.core.main.media.session.stream.PlaybackStreamInfo;
import media.PlayerViewImpl;
import app.player.base.PlayerView;

/**
 * Action1 whose argument must be a kotlin Pair; any other argument type makes call throw
 * ClassCastException.
 */
public final class PlaybackAuthorizedHandler implements rx.functions.Action1 {

    /**
     * Session whose player, state and views are read and replaced here; also handed to the
     * players, the prepare emitter and the start notifier.
     */
    public final PlaybackSession session;

    /**
     * Item this authorization was made for; compared with the session's current item to detect
     * preemption.
     */
    public final PlaybackItem item;

    /**
     * Optional; when null the split is skipped. Also passed to PlaybackStartNotifier, separate
     * from the configuration's logger used to time player preparation.
     */
    public final TimingLogger timingLogger;

    /**
     * Run only when the start Completable completes; never run on either preempted path, since
     * nothing is subscribed there.
     */
    public final rx.functions.Action0 onComplete;

    public PlaybackAuthorizedHandler(PlaybackSession session, PlaybackItem item,
                                     TimingLogger timingLogger, rx.functions.Action0 onComplete) {
        this.session = session;
        this.item = item;
        this.timingLogger = timingLogger;
        this.onComplete = onComplete;
    }

    /**
     * Runs synchronously up to the subscribe at the end; player preparation itself only begins on
     * that subscribe.
     */
    @Override
    public final void call(Object mediaParamsAndStreamInfo) {
        final PlaybackItem setupRequest = item;
        Pair pair = (Pair) mediaParamsAndStreamInfo;
        final String NAME = "MediaSession";
        // Cleared before any check, so a preempted result also clears the pending playback.
        session.pendingPlayback = null;

        PlaybackInfo mediaParams = (PlaybackInfo) pair.getFirst();
        final PlaybackStreamInfo streamInfo = (PlaybackStreamInfo) pair.getSecond();

        // Both preemption checks apply only to MAIN sessions; other session types go on even if
        // the item or state no longer match.
        if (!session.isCurrentItem(setupRequest) && session.sessionType == MediaSessionType.MAIN) {
            // If another playback session has started, interrupt this one
            EventTracker.getInstance().log(NAME, EventConstants.LogLevel.WARN, "another playback session started, preempted!");
            // The stream session opened for this authorization is stopped so it is not left
            // running; a null manager means nothing to stop.
            StreamSessionManager streamSessionManager = streamInfo.streamSessionManager;
            if (streamSessionManager != null) {
                streamSessionManager.stopSession();
            }
        } else if (session.stateHolder.state != State.AUTHORIZING_PLAYBACK && session.sessionType == MediaSessionType.MAIN) {
            EventTracker.getInstance().log(NAME, EventConstants.LogLevel.WARN, "state is not AUTHORIZING_PLAYBACK, preempted!");
            StreamSessionManager streamSessionManager = streamInfo.streamSessionManager;
            if (streamSessionManager != null) {
                streamSessionManager.stopSession();
            }
        } else {
            if (timingLogger != null) {
                timingLogger.addSplit("playback authorized");
            }
            // Runs on every non-preempted path, before any player exists and before a possible
            // live switch.
            session.controller.prepare();
            // Read once; used both for the ongoing-recording check and as the player's start
            // position.
            final long startPosition = mediaParams.getStartPosition();
            // the analytics events of the playback tell what it plays (a live channel: the program
            // on air); a preview reports nothing
            if (session.configuration.analyticsEnabled) {
                ContentData playing = setupRequest.content;
                if (setupRequest.mediaType == MediaType.LIVE) {
                    ProgramData onAir = setupRequest.getProgramData();
                    // Prefers the program carried by the item; if it has none, the EPG's current
                    // program for the content's channel id is reported.
                    EventTracker.getInstance().contentInfo.update(playing.channel, onAir != null ? onAir
                            : AppManager.instance.getEpgManager().getCurrentProgram(playing.getChannelId()));
                } else if (playing.recording != null) {
                    EventTracker.getInstance().contentInfo.update(playing.recording, null);
                } else if (playing.vodData != null) {
                    EventTracker.getInstance().contentInfo.update(playing.vodData, playing.seriesData);
                } else {
                    EventTracker.getInstance().contentInfo.update(playing, "");
                }
            }

            EventTracker.getInstance().log(NAME, EventConstants.LogLevel.VERBOSE, "creating {} player", setupRequest.mediaType);
            // Set on every path through the labeled block: live switch, missing view, failed
            // creation, or the prepare chain.
            Completable startCompletable;
            // Labeled block so the live switch and the missing-view error can leave early with
            // startCompletable already set, skipping player creation.
            createPlayer:
            {
                // Only catchup recordings are checked, and skipOngoingCheck turns the check off
                // entirely.
                if (!session.configuration.skipOngoingCheck && setupRequest.mediaType == MediaType.RECORDING && setupRequest.isCatchup) {
                    final Recording recordingInfo = setupRequest.getRecording();
                    // retrieve the corresponding channel
                    Channel channel = AppManager.instance.getEpgManager().getChannelById(recordingInfo.channel_id);
                    if (channel == null) {
                        // Thrown straight out of call before anything is subscribed, so it does
                        // not reach PlaybackErrorHandler and onComplete is not run.
                        throw new IllegalArgumentException("Channel id (" + recordingInfo.channel_id + ") is not valid.");
                    }
                    // check stream status if ongoing:
                    ContentData contentData = setupRequest.content;
                    // Compares against the later of the channel's start and end times: start 1000
                    // and end 5000 give 5000, so a start position of 6000 qualifies while 4000
                    // stays on the recording path.
                    if (startPosition >= Math.max(session.timeSource.getStartTime(channel), session.timeSource.getEndTime(channel))) {
                        // Needs the status to equal "ongoing" ignoring case and the content to be
                        // non-null and live; otherwise a catchup player is built.
                        if ("ongoing".equalsIgnoreCase(recordingInfo.recording_status) && contentData != null && contentData.isLive()) {
                            // The recording is still ongoing, switch to live playback
                            session.stateHolder.setState(State.STOPPED);
                            StreamSessionManager streamSessionManager = streamInfo.streamSessionManager;
                            if (streamSessionManager != null) {
                                streamSessionManager.stopSession();
                            }
                            // switch to live
                            final ProgramData programData = contentData.programData;
                            EventTracker.getInstance().log(NAME, EventConstants.LogLevel.DEBUG, "Switching to live");
                            session.switchToLive(programData, startPosition);
                            // Completes at once; this handler builds no player on this path.
                            startCompletable = Completable.complete();
                            break createPlayer;
                        }
                    }
                }
                // The old player's listeners are cleared, locking that same list, before
                // session.player is replaced, so the old player keeps none.
                BasePlayer previousPlayer = session.player;
                if (previousPlayer != null) {
                    synchronized (previousPlayer.mListeners) {
                        previousPlayer.mListeners.clear();
                    }
                }

                // The reference may no longer hold an activity; null sends setup to the surface
                // path or the error.
                Activity activity = session.activityRef.get();
                FrameLayout frameLayout = null;
                PlayerView playerView = session.playerView;

                if (playerView != null) {
                    frameLayout = playerView.getContainer();
                }


                // The surface only decides whether the second branch is taken; no player
                // constructor below receives it.
                Surface surface = null;
                PlayerView surfacePlayerView = session.playerView;
                if (surfacePlayerView != null) {
                    surface = surfacePlayerView.getSurface();
                }

                // The activity-and-container path wins; the surface path runs only when either of
                // them is missing.
                if (activity != null && frameLayout != null) {
                    final StreamSessionManager streamSessionManager = streamInfo.streamSessionManager;
                    final String url = streamInfo.url;
                    PlayerView videoPlayerView = session.playerView;
                    // Only a PlayerViewImpl gets a fresh VideoView; other PlayerView types keep
                    // their container as it is.
                    if (videoPlayerView instanceof PlayerViewImpl) {
                        FrameLayout playerContainer = videoPlayerView.getContainer();
                        if (playerContainer != null) {
                            // Check if there's an existing child, if so, remove it
                            if (playerContainer.getChildCount() > 0) {
                                playerContainer.removeAllViews();
                            }

                            // Add the new view
                            VideoView videoView = new VideoView(activity);

                            // PiP or recent sessions put the video surface in the media overlay
                            // layer, above other surfaces in the window, and fill the view.
                            if (session.sessionType.isPipOrRecent()) {
                                videoView.getSurfaceView().setZOrderMediaOverlay(true);
                                videoView.setViewMode(ViewMode.FILL);
                            }

                            videoView.setVisibility(View.VISIBLE);
                            videoView.setTag("VideoView");

                            // Wrap-content size, centered in the container.
                            playerContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                        }
                    }
                    // Dispatch on the media type ordinal: 0 builds a LivePlayer, 2 a CatchupPlayer
                    // or VodPlayer by isCatchup, 1 a RecordingPlayer; any other ordinal leaves the
                    // player null, later reported as "Could not create player".
                    switch (setupRequest.mediaType.ordinal()) {
                        case 0: {
                            // Every player built here gets enabled and ended copied from the
                            // authorization result's playback configuration.
                            BasePlayer livePlayer = new LivePlayer(session, activity.getApplicationContext(), activity, mediaParams, streamSessionManager, url);
                            PlaybackConfiguration configuration = mediaParams.getPlaybackConfiguration();
                            livePlayer.enabled = configuration.enabled;
                            livePlayer.ended = configuration.ended;
                            session.player = livePlayer;
                            break;
                        }
                        case 2:
                            // Both branches end in break, so case 2 never falls through into case
                            // 1.
                            if (setupRequest.isCatchup) {
                                BasePlayer catchupPlayer = new CatchupPlayer(session, activity.getApplicationContext(), activity, mediaParams, streamSessionManager, url);
                                PlaybackConfiguration configuration = mediaParams.getPlaybackConfiguration();
                                catchupPlayer.enabled = configuration.enabled;
                                catchupPlayer.ended = configuration.ended;
                                session.player = catchupPlayer;
                                break;
                            } else {
                                BasePlayer vodPlayer = new VodPlayer(session, activity.getApplicationContext(), activity, mediaParams, streamSessionManager, url);
                                PlaybackConfiguration configuration = mediaParams.getPlaybackConfiguration();
                                vodPlayer.enabled = configuration.enabled;
                                vodPlayer.ended = configuration.ended;
                                session.player = vodPlayer;
                                break;
                            }
                        case 1: {
                            // RecordingPlayer takes the activity alone, without a separate
                            // application context.
                            BasePlayer recordingPlayer = new RecordingPlayer(session, activity, mediaParams, streamSessionManager, url);
                            PlaybackConfiguration configuration = mediaParams.getPlaybackConfiguration();
                            recordingPlayer.enabled = configuration.enabled;
                            recordingPlayer.ended = configuration.ended;
                            session.player = recordingPlayer;
                            break;
                        }
                        default:
                            session.player = null;
                            break;
                    }
                } else if (surface != null) {
                    // No usable activity here, so players get the session context's application
                    // context and a null activity.
                    Context context = session.appContext;
                    final StreamSessionManager streamSessionManager = streamInfo.streamSessionManager;
                    final String url = streamInfo.url;
                    Context appContext = context.getApplicationContext();

                    switch (setupRequest.mediaType.ordinal()) {
                        case 0: {
                            BasePlayer livePlayer = new LivePlayer(session, appContext, null, mediaParams, streamSessionManager, url);
                            PlaybackConfiguration configuration = mediaParams.getPlaybackConfiguration();
                            livePlayer.enabled = configuration.enabled;
                            livePlayer.ended = configuration.ended;
                            session.player = livePlayer;
                            break;
                        }
                        case 2:
                            if (setupRequest.isCatchup) {
                                BasePlayer catchupPlayer = new CatchupPlayer(session, appContext, null, mediaParams, streamSessionManager, url);
                                PlaybackConfiguration configuration = mediaParams.getPlaybackConfiguration();
                                catchupPlayer.enabled = configuration.enabled;
                                catchupPlayer.ended = configuration.ended;
                                session.player = catchupPlayer;
                                break;
                            } else {
                                BasePlayer vodPlayer = new VodPlayer(session, appContext, null, mediaParams, streamSessionManager, url);
                                PlaybackConfiguration configuration = mediaParams.getPlaybackConfiguration();
                                vodPlayer.enabled = configuration.enabled;
                                vodPlayer.ended = configuration.ended;
                                session.player = vodPlayer;
                                break;
                            }
                        case 1: {
                            BasePlayer recordingPlayer = new RecordingPlayer(session, appContext, mediaParams, streamSessionManager, url);
                            PlaybackConfiguration configuration = mediaParams.getPlaybackConfiguration();
                            recordingPlayer.enabled = configuration.enabled;
                            recordingPlayer.ended = configuration.ended;
                            session.player = recordingPlayer;
                            break;
                        }
                        default:
                            session.player = null;
                            break;
                    }
                } else {
                    // With neither an activity plus container nor a surface, the error travels
                    // through the Completable to PlaybackErrorHandler.
                    IllegalStateException error = new IllegalStateException("Expected either an activity and framelayout container or a surface");
                    startCompletable = Completable.error(error);
                    break createPlayer;
                }

                // Reached only after one of the switches ran; null here means the default case.
                if (session.player == null) {
                    IllegalStateException error = new IllegalStateException("Could not create player");
                    startCompletable = Completable.error(error);
                } else {
                    // Added before the prepare chain is subscribed, so statusCallback is attached
                    // before startPlayback runs.
                    session.player.addListener(session.statusCallback);

                    EventTracker.getInstance().log(NAME, EventConstants.LogLevel.VERBOSE, "created player {}, starting playback", session.player);
                    // Preparation is timed with the configuration's logger, not with this
                    // handler's timingLogger.
                    TimingLogger playerPrepareTracer = session.configuration.timingLogger;
                    // Set before subscription; from here a later authorization result on this MAIN
                    // session fails the AUTHORIZING_PLAYBACK check.
                    session.stateHolder.setState(State.STARTING_PLAYBACK);

                    // The emitter source runs on subscribe, without backpressure handling;
                    // toCompletable passes on only completion or error, and TimingDumpAction then
                    // runs with the prepare logger.
                    startCompletable =
                            rx.Observable.create(
                                    new PlayerPrepareEmitter(
                                            session,
                                            session.player,
                                            playerPrepareTracer,
                                            startPosition,
                                            1.0F,
                                            streamInfo)
                                    , Emitter.BackpressureMode.NONE)
                                    .toCompletable()
                                    .doOnCompleted(new TimingDumpAction(playerPrepareTracer));
                }
            }

            // Every completed path, the live switch included, runs the start notifier and then
            // onComplete; a failure goes to the session's error handler instead.
            startCompletable.doOnCompleted(new PlaybackStartNotifier(session, timingLogger)).subscribe(onComplete, new PlaybackErrorHandler(session));
        }
    }
}
