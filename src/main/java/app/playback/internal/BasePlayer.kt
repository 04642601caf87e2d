/*
 * Connects one engine player to the app's playback listeners, analytics tracker and stream
 * session. startPlayback, which must run on the main thread, builds a PlayerConfig, creates the
 * engine player and asks the instance factory for a session. From then on the engine's callbacks
 * feed a PlaybackStats object and the tracker, and most listener-facing work is posted as tasks to
 * the main-thread handler. Played time is measured as follows: onStarted stamps startedTime,
 * onPlaying turns that into startup time and opens a play stretch, and onPaused or
 * reportPlaybackEnd closes the stretch. The companion's appConfig and sharedHttpClient are shared
 * by every instance, so cancelRequests affects all players.
 */
package app.playback.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TimingLogger
import android.view.View
import android.widget.FrameLayout
import app.AppModels
import app.remotelog.EventTracker
import app.config.settings.DebugSettings
import app.di.providers.AppComponentImpl
import app.lifecycle.DaiStateProvider
import app.lifecycle.ForegroundListener
import app.network.HeaderInterceptor
import app.playback.ClosedCaptionSettings
import app.playback.PlaybackErrorFactory
import app.playback.policy.PlaybackListener
import app.playback.audio.AudioPreferences
import app.playback.config.PlaybackConfig
import app.playback.api.PlaybackInfo
import app.playback.internal.watchdog.WatchdogScheduler
import app.playback.session.PlaybackInstanceFactory
import app.media.session.PlaybackSession
import app.playback.stats.PlaybackStats
import app.playback.stream.StreamSessionCallback
import auth.AuthToken
import auth.listener.TokenListener
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.media.PlaybackEndedEvent
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.InlinePlayerInitConfig
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerBufferingCause
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import media.EngineSettings
import media.PlaybackInstance
import app.player.base.MediaPlayer
import app.player.base.PlayerView
import media.PlayerViewImpl
import media.PlayerViewWrapper
import media.audio.AudioTrack
import media.player.EnginePlayer
import media.player.PlayerConfig
import app.player.listener.PlayerListener
import media.player.impl.DefaultEnginePlayer
import media.stats.EngineStats
import okhttp3.OkHttpClient
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.util.TimeUtils
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

/**
 * Subclasses supply resume, the session id and the playback position; the rest of the engine and
 * stream callbacks are handled here.
 */
abstract class BasePlayer(session: PlaybackSession, context: Context, activity: Activity?, params: PlaybackInfo,
                          streamManager: StreamSessionManager?, assetId: String) : PlayerListener, StreamSessionCallback {
    @JvmField var surfaceView: View? = null
    @JvmField var mediaPlayer: PlaybackInstance? = null
    @JvmField var hdmiListener: PlaybackHDMIListener? = null
    @JvmField var displayMonitor: DisplayMonitor? = null
    @JvmField var timingLogger: TimingLogger? = null
    /**
     * Set by onPlaying and cleared by onStarted and resetState. reportPlaybackEnd publishes its
     * end-of-playback summary only while this is true.
     */
    @JvmField var playing = false
    /**
     * Last engine position in seconds read by getMediaTime. seek takes it as the origin of a seek.
     */
    @JvmField var lastMediaTime = 0L
    @JvmField var bufferingCause: PlayerBufferingCause? = null
    @JvmField var stats: PlaybackStats? = null
    @JvmField var lifecycle: AppLifecycle? = null
    @JvmField var enabled = true
    /**
     * Set by onMediaInternalError and logError. It makes the next reportPlaybackEnd record an
     * ERROR end reason.
     */
    @JvmField var hasError = false
    @JvmField var pendingRestart = false
    @JvmField var startTime = 0L
    /**
     * Once set by terminate, startPlayback only logs a warning and creates nothing.
     */
    @JvmField var terminated = false
    @JvmField var audioTracks: List<AudioTrack>? = null
    @JvmField var selectedAudioTrack: AudioTrack? = null
    /**
     * While true, reportPlaybackEnd stops after saving played time, updateMediaInfo and
     * onMediaStarted do nothing, and onPlaying does not call resume.
     */
    @JvmField var ended = false
    /**
     * Set by onPlaying and cleared by stopPlayback and resetState. getMediaTime asks the engine
     * for a position only while this is true.
     */
    @JvmField var started = false
    /**
     * Seek pair in seconds, where -1 means no pending seek. getMediaTime keeps reporting the
     * target until the engine position has moved away from the origin.
     */
    @JvmField var seekTarget = -1L
    @JvmField var seekOrigin = -1L
    @JvmField val loginController: LoginController = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).getLoginController()
    @JvmField val authController: AuthController = loginController.authController
    /**
     * Iteration works on a snapshot, so a listener added or removed during a notification loop
     * does not disturb that loop.
     */
    @JvmField val mListeners: MutableSet<PlaybackListener> = CopyOnWriteArraySet()
    // analytics are off for previews, so their playback is not counted or reported
    @JvmField var suppressReporting = !params.getPlaybackConfiguration().analyticsEnabled
    /**
     * The handler gets this player and the configuration's audio-focus flag.
     */
    @JvmField var audioFocusHandler: AudioFocusHandler? = AudioFocusHandler(context, this, params.getPlaybackConfiguration().audioFocusEnabled)

    @JvmField
    val foregroundListener: ForegroundListener = object : ForegroundListener {
        // Only the reporting ends here; the engine is not stopped. This happens only when
        // stop-on-background is enabled and the player is in PLAY or PAUSED, so an idle or stopped
        // player reports nothing.
        override fun onBackground(screenOn: Boolean) {
            mediaPlayer?.let {
                val playerState = it.getState()
                if (AppManager.isStopOnBackgroundEnabled() && (playerState == PlayerState.PLAY || playerState == PlayerState.PAUSED)) {
                    reportPlaybackEnd()
                }
            }
        }

        // Resumes only a paused player, so a player that was stopped or never started stays as it
        // is.
        override fun onForeground(screenOn: Boolean, keyguardHidden: Boolean) {
            if (isPaused) resume()
        }
    }

    @JvmField
    val tokenListener: TokenListener = object : TokenListener {

        // The token pushed to the player is read fresh from the auth controller rather than taken
        // from the callback argument. The log line keeps the token value out of the output.
        override fun onTokenRefreshed(token: AuthToken) {
            val accessToken = authController.getAccessToken()
            log.info("attempting to set new access token on player: {}", "<hidden>")

            mediaPlayer?.let {
                it.setAccessToken(accessToken)
                log.info("access token set successful!")
            } ?: log.info("could not set new access token! mPlayer == null!")
        }
    }

    /**
     * Accumulated milliseconds of playback not yet moved into stats. reportPlaybackEnd moves it
     * into stats and zeroes it.
     */
    @JvmField var playedTime = 0L
    /**
     * Wall-clock start of the current play stretch; 0 means no stretch is open. Example: it is
     * 100,000 and the pause comes at 130,000, so 30,000 ms is added to playedTime.
     */
    @JvmField var playStartTime = 0L
    /**
     * Set by onStarted and consumed once by onPlaying. Example: started at 10,000 and playing at
     * 12,500 gives a startupTimeMs of 2,500.
     */
    @JvmField var startedTime = 0L
    /**
     * Listener-facing tasks are posted here so that they run on the main thread, whatever thread
     * the engine calls back on.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val context: Context = context
    /**
     * Held weakly so that the player does not keep a finished activity alive. startPlayback aborts
     * once it is cleared.
     */
    @JvmField val activityRef = WeakReference(activity)

    // an engine view holder is swapped for a wrapper around its tagged VideoView, when it has one
    @JvmField
    val playerView: PlayerView = session.playerView.let {
        if (it is PlayerViewImpl) {
            val layout: FrameLayout? = it.getContainer()
            // Only a view tagged exactly "VideoView" inside the container is found. Without one,
            // the original view is kept.
            val videoView = layout?.findViewWithTag<VideoView>("VideoView")
            if (videoView != null) PlayerViewWrapper(videoView) else it
        } else it
    }
    @JvmField val sessionType: MediaSessionType = session.sessionType
    @JvmField val streamManager: StreamSessionManager? = streamManager
    @JvmField val assetId: String = assetId
    @JvmField val params: PlaybackInfo = params
    @JvmField val playerType: PlayerType = params.getPlayerType()
    @JvmField val instanceFactory: PlaybackInstanceFactory = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).getPlaybackInstanceFactory()
    /**
     * stopPlayback removes this watchdog's pending task from its handler.
     */
    @JvmField var stallWatchdog: WatchdogScheduler = WatchdogScheduler(Watchdog(this))

    abstract fun resume()
    abstract fun getSessionId(): String
    abstract fun getPlaybackPosition(): Long

    open fun addListener(o: PlaybackListener) {
        synchronized(mListeners) {
            mListeners.add(o)
        }
    }

    open fun removeListener(o: PlaybackListener) {
        synchronized(mListeners) {
            mListeners.remove(o)
        }
    }

    /**
     * Returns false when no engine player exists.
     */
    open val isPaused: Boolean
        get() = mediaPlayer?.getState() == PlayerState.PAUSED

    override fun onPositionUpdate(player: EnginePlayer, position: Long) {
        mListeners.forEach {
            it.onPlaybackPositionUpdate(position)
        }
    }

    override fun onBehindLiveWindow(player: EnginePlayer) {
        // Falls back to a placeholder string so that the log line works before a player exists.
        val playerState = mediaPlayer?.getState() ?: "not initialed"
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "BehindLiveWindowEvent player state == {}", playerState)
    }

    override fun onSessionsAcquired(session: String) {
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "Sessions Acquired Successfully")
    }

    override fun onEndOfMediaEvent(instance: PlaybackInstance) {
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "endOfMediaEvent ")
        onEndOfMedia()
    }

    /**
     * The lambda calls getMediaTime on each use, so callers get seek-adjusted positions rather
     * than a captured value.
     */
    override fun getPositionProvider(): () -> Long {
        return { getMediaTime() }
    }

    /**
     * Stream-session failures reach listeners through the same path as other stop and error
     * events.
     */
    override fun onStreamSessionError(positionMs: Long, stopReason: String, message: String) {
        notifyListeners(stopReason, positionMs, message)
    }

    override fun getAccessToken(player: EnginePlayer): String {
        return authController.getAccessToken()
    }

    /**
     * Stores an unmodifiable view of the list. Dolby is flagged if any track's codec is Dolby; for
     * example, tracks [AAC, Dolby] give true. stats must already be set, or the !! throws.
     */
    override fun onAudioTracksAvailable(player: EnginePlayer, trackList: ArrayList<AudioTrack>, selectedTrack: AudioTrack) {
        EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "Audio Track available: {} Selected: {}", trackList.toString(), selectedTrack.toString())
        audioTracks = Collections.unmodifiableList(trackList)
        selectedAudioTrack = selectedTrack
        var isDolbyEnabled = false
        for (t in trackList) {
            if (t.codec.isDolby()) {
                isDolbyEnabled = true
            }
        }
        stats!!.dolbyAvailable = isDolbyEnabled
        EventTracker.getInstance().mediaInfo.IsDolbyEnabled = isDolbyEnabled

        val tracks = audioTracks
        val selected = selectedAudioTrack
        mListeners.forEach {
            it.onAudioTracksChanged(tracks, selected)
        }
    }

    /**
     * Only MAIN sessions raise the global text-track flag, but the caption settings are reapplied
     * for every session type.
     */
    override fun onTextTrackAvailable(player: EnginePlayer, track: String) {
        EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "Text Track available: {}", track)
        if (sessionType == MediaSessionType.MAIN) {
            ClosedCaptionSettings.textTrackAvailable = true
        }
        updateCaptionSettings()
    }

    /**
     * Does nothing without a player. Captions are turned on only when the global setting is on and
     * this is the MAIN session; otherwise they are turned off. An engine exception is routed to
     * onPlayerError.
     */
    open fun updateCaptionSettings() {
        EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "update CC Settings")
        val player = mediaPlayer ?: return
        val captionOptions = ClosedCaptionSettings.ccOptions
        try {
            if (ClosedCaptionSettings.ccEnabled && sessionType == MediaSessionType.MAIN) {
                player.enableClosedCaptions(captionOptions)
            } else {
                player.disableClosedCaptions()
            }
        } catch (e: MediaException) {
            onPlayerError(e.message, e.getErrno())
        }
    }

    /**
     * Yields a Completable that stops the stream session when subscribed. With no stream manager
     * it completes immediately, so dispose still reaches its cleanup.
     */
    open fun createStreamObservable(): rx.Completable {
        return streamManager?.let { streamSessionManager ->
            rx.Completable.fromAction { streamSessionManager.stopSession() }
        } ?: rx.Completable.complete()
    }

    /**
     * The stream manager is told before the log line, on the engine's calling thread.
     */
    override fun onPlaybackResumed(instance: PlaybackInstance) {
        streamManager?.onStreamResuming(this)
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "onResumed ")
    }

    override fun onPlaybackPaused(instance: PlaybackInstance) {
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "onPaused ")
        onPaused()
    }

    /**
     * The cause is stored before the start task is posted to the main thread.
     */
    override fun onBufferingStart(instance: PlaybackInstance, cause: PlayerBufferingCause) {
        timingLogger?.addSplit("(media lib) buffering start event")
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "bufferingStartEvent caused by {} ", cause.toString())
        bufferingCause = cause
        mainHandler.post(BufferingStartTask(this))
    }

    override fun onBufferingEnd(instance: PlaybackInstance) {
        timingLogger?.addSplit("(media lib) buffering end event")
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "bufferingEndEvent ")
        mainHandler.post(BufferingEndTask(this))
    }

    /**
     * Payload bytes are logged in full, handed to the main thread and also passed to the instance
     * factory with their owner.
     */
    override fun onId3(player: EnginePlayer, owner: String, data: ByteArray) {
        EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "onID3() : payload=" + Arrays.toString(data))
        mainHandler.post(NotifyDataTask(this, data))
        instanceFactory.onId3Metadata(owner, data)
    }

    /**
     * Every engine error goes through onPlayerError, which filters out the recoverable codes.
     */
    override fun onErrorEvent(instance: PlaybackInstance, error: MediaException) {
        val playerState = mediaPlayer?.getState() ?: "uninitial"
        EventTracker.getInstance().log(TAG, LogLevel.ERROR, "errorEvent() : player state = {} description = {}",
                playerState, error.message)
        onPlayerError(error.message, error.getErrno())
    }

    /**
     * Bandwidth is always updated. Only reports that carry a variant name touch the counters.
     * Example: reports v1@3M, v2@5M and v1@3M leave v1=2, v2=1, updateCount=3 and a peak of v2 at
     * 5M. stats must already be set.
     */
    override fun onMediaStats(player: EnginePlayer, engineStats: EngineStats) {
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "onMediaStats() : stats = %s", engineStats.toString())
        val ms = stats!!
        ms.bandwidth = engineStats.bandwidth
        val name = engineStats.variantName
        if (name != null) {
            val bitrate = engineStats.bitrate
            // A variant first seen gets a count of 0 and its bitrate at that time. The increment
            // below then brings it to 1.
            if (!ms.variantCounts.containsKey(name)) {
                ms.variantCounts[name] = 0
                ms.variantBitrates[name] = bitrate
            }
            val stats = stats!!
            val bitrate1 = engineStats.bitrate
            val playlistId = engineStats.playlistId
            stats.updateCount++
            if (stats.variantCounts.containsKey(name)) {
                stats.variantCounts[name] = stats.variantCounts[name]!! + 1
                stats.playlistId = playlistId
            }
            // The peak is replaced only by a strictly higher bitrate, so a tie keeps the first
            // variant that reached it.
            if (bitrate1 > stats.peakBitrate) {
                stats.peakBitrateVariant = name
                stats.peakBitrate = bitrate1
            }
        }
        val currentStats = stats
        // Posts a reference to the same stats object, so the task sees later changes made before
        // it runs.
        mainHandler.post(MediaStatsTask(this, engineStats, currentStats))
    }

    override fun onPlaybackDestroyed(instance: PlaybackInstance) {
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "onDestroy ")
        // The end is reported before the player is disposed, as the teardown resets what the
        // report reads.
        reportPlaybackEnd()
        dispose()
    }

    override fun onPlaybackPlaying(instance: PlaybackInstance) {
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "onPlaying ")
        timingLogger?.addSplit("(media lib) onPlaying")
        onPlaying()
    }

    /**
     * First closes any open play stretch and moves playedTime into stats, zeroing it. With no
     * stats, playedTime keeps accumulating. Example: playedTime 20,000, stretch opened at 100,000,
     * now 160,000, gives playedTimeMs 80,000. After that, an ended player returns.
     */
    open fun reportPlaybackEnd() {
        if (playStartTime > 0) {
            playedTime += TimeUtils.currentTimeMillis() - playStartTime
            playStartTime = 0L
        }
        stats?.let {
            it.playedTimeMs = playedTime
            playedTime = 0L
        }

        if (ended) {
            return
        }

        // The error detail is the error code as decimal text, or "NA" when the code is -1. It
        // stays null when there are no stats.
        if (hasError) {
            var extraInfoEndReason: String? = null
            stats?.run {
                extraInfoEndReason =
                        if (errorCode != -1L) java.lang.Long.toString(errorCode) else "NA"
            }
            EventTracker.getInstance().mediaStats.setEndReason(MediaStats.EndReason.ERROR,
                    extraInfoEndReason)
        } else if (EventTracker.getInstance().mediaStats.VideoEndReason == MediaStats.EndReason.PLAYBACK_NOT_ENDED.toString()) {
            // a reason set before the stop (a lapsed purchase, out of home) is kept
            EventTracker.getInstance().mediaStats.run {
                VideoEndReason = MediaStats.EndReason.USER.toString()
                VideoEndReasonDetail = "STOP"
            }

        }

        // The return inside this inline lambda leaves reportPlaybackEnd entirely, so a player that
        // never reached playing publishes no summary.
        stats?.let { stats ->
            if (!playing) {
                return
            }

            EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "log video stopped")
            EventTracker.getInstance().mediaStats.run {
                MediaLastTimestamp = currentServerTimeSeconds
                VideoLastPosition = java.lang.Long.toString(this@BasePlayer.getPlaybackPosition())
            }

            // The durations are summed as milliseconds and divided down to whole seconds. Example:
            // [1500, 2700] gives 4200, which is 4 seconds over 2 occurrences.
            with(EventTracker.getInstance().bufferingInfo) {
                var totalTime: Long = 0
                if (stats.bufferingDurations.isNotEmpty()) {
                    for (l in stats.bufferingDurations) totalTime += l
                }
                val totalOccurrences = stats.bufferingDurations.size
                BufferingDurationTotalSeconds = totalTime / 1000
                BufferingOccurrences = totalOccurrences
            }

            EventTracker.getInstance().mediaStats.update(stats)
            updateMediaInfo(stats)
            // The ended event goes out only after the tracker stats and media info hold this
            // session's values.
            EventTracker.getInstance().mediaEvents.playbackEnded.onNext(PlaybackEndedEvent())

            // The seek and pause counters go back to their defaults after the event, so the next
            // playback counts from scratch.
            EventTracker.getInstance().mediaStats.run {
                FastForwardCount = MediaStats.DEFAULT_INT
                RewindCount = MediaStats.DEFAULT_INT
                PauseCount = MediaStats.DEFAULT_INT
            }

        }
    }

    /**
     * Media info is refreshed on every call. The tracker's per-session stats are reset, and the
     * start position and server-time timestamp recorded, only when the flag is set and playback
     * has not ended.
     */
    open fun onMediaStarted(resetMediaStatsInfo: Boolean) {
        updateMediaInfo(stats)

        if (!resetMediaStatsInfo) {
            return
        }

        if (ended) {
            return
        }

        EventTracker.getInstance().mediaStats.resetMediaStatsInfo()
        EventTracker.getInstance().mediaStats.VideoStartPosition = getPlaybackPosition().toString()
        EventTracker.getInstance().mediaStats.run {
            MediaStartedTimestamp = currentServerTimeSeconds
        }

    }

    /**
     * Closes the open play stretch, then tells the stream manager and posts the listener task.
     */
    open fun onPaused() {
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "onPaused()")
        if (playStartTime > 0) {
            playedTime += TimeUtils.currentTimeMillis() - playStartTime
            playStartTime = 0L
        }

        streamManager?.onStreamPaused()
        mainHandler.post(NotifyPlaybackEndedTask(this))
    }

    /**
     * Startup time is computed only for the first onPlaying after onStarted, because startedTime
     * is zeroed here. stats must already be set by then.
     */
    open fun onPlaying() {
        EventTracker.getInstance().log(TAG, LogLevel.INFO, "onPlaying()")
        if (startedTime > 0) {
            val mediaTime = TimeUtils.currentTimeMillis() - startedTime
            stats!!.startupTimeMs = mediaTime
            startedTime = 0L
        }

        playStartTime = TimeUtils.currentTimeMillis()

        // onStarted clears playing, so the first onPlaying after a start calls resume(); later
        // onPlaying events do not.
        if (!ended) {
            if (!playing) {
                resume()
            }
        }

        playing = true
        started = true
        mainHandler.post(PlayingTask(this))
    }

    open fun onEndOfMedia() {
        mainHandler.post(EndOfMediaTask(this))
    }

    /**
     * The recoverable codes are only logged as warnings. Any other code cancels all requests on
     * the shared HTTP client, which affects every player using it, and then posts the stats update
     * with the description and code.
     */
    open fun onPlayerError(description: String?, errorCode: Long) {
        if (isRecoverableError(errorCode)) {
            val recoverableError = "warning: recoverable exception happened: "
            EventTracker.getInstance().log(TAG, LogLevel.WARN, recoverableError, description, java.lang.Long.toHexString(errorCode))
        } else {
            EventTracker.getInstance().mediaStats
            Integer.toString(counter)

            cancelRequests()
            mainHandler.post(UpdateStatsTask(this, description, errorCode))
        }
    }

    /**
     * Exactly these two codes count as recoverable; every other value takes the full error path.
     */
    open fun isRecoverableError(errorCode: Long): Boolean {
        return errorCode == 0x80010002L || errorCode == 0x80010001L
    }

    open fun onReady() {
        mainHandler.post(NotifyShownTask(this))
    }

    open fun onStopped() {
        mainHandler.post(StoppedTask(this))
    }

    /**
     * stopPlayback and onStopped both post to the same main-thread handler, so the stop runnable
     * runs before the StoppedTask.
     */
    open fun onMediaInternalError(description: String?, errorCode: Long) {
        EventTracker.getInstance().log(TAG, LogLevel.ERROR, "onMediaInternalError() : description = {} : errorCode = 0x{}",
                description, java.lang.Long.toHexString(errorCode))
        hasError = true

        EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "onMediaInternalError() calling stopPlayback()")

        stopPlayback()
        onStopped()
    }

    /**
     * Runs only on the main thread and throws otherwise. Does nothing but log when the player is
     * terminated or its activity is gone.
     */
    fun startPlayback(startTime: Long, speed: Float) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("should only call startPlayback() from main thread")
        }

        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "player instance {} startPlayback({}) playbackInstance:{}", this, startTime, mediaPlayer)

        val mActivity = activityRef.get()
        if (!terminated && mActivity != null) {
            this.startTime = startTime
            pendingRestart = false
            // The display monitor is created once per player and only for MAIN sessions. It is
            // started further down.
            if (sessionType == MediaSessionType.MAIN && displayMonitor == null) {
                displayMonitor = DisplayMonitor(this.context)
            }

            EventTracker.getInstance().log("PLAYBACKSEQUENCE", LogLevel.VERBOSE, "Playback position: {}", params.getStartPosition())
            val currentActivity = activityRef.get()
            val config = appConfig
            // stays null unless the engine player is created and its session requested without error
            var instance: PlaybackInstance? = null
            if (config != null && params.getSkuId() != null && currentActivity != null) {
                try {
                    val playerConfig = createPlayerConfig(this.context, config, params)
                    val enginePlayer = DefaultEnginePlayer(currentActivity, playerConfig, this)
                    // Assigned before the session request so that callbacks during the request can
                    // see the player. The assignment below replaces it with instance, which resets
                    // it to null after an exception.
                    this.mediaPlayer = enginePlayer
                    enginePlayer.currentSku = params.getSkuId()
                    enginePlayer.log("set current SKU = " + enginePlayer.currentSku)
                    instanceFactory.requestSession(sessionType, playerType, params, assetId,
                            (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).getSessionDataStore(), this.context,
                            SessionAcquiredCallback(this, params, speed))
                    instance = this.mediaPlayer
                } catch (e: MediaException) {
                    onPlayerError(e.message, e.getErrno())
                }
            }
            this.mediaPlayer = instance

            if (mediaPlayer == null) {
                EventTracker.getInstance().log("BasePlayer", LogLevel.ERROR, "PlaybackInstance could not be created")
                // The same message and 400 code are reported whichever of the conditions left the
                // instance null.
                onPlayerError("SKU ID is null", HttpURLConnection.HTTP_BAD_REQUEST.toLong())
            } else {
                EventTracker.getInstance().log("BasePlayer", LogLevel.VERBOSE, "created new Playback Instance: {}", mediaPlayer)
                if (sessionType == MediaSessionType.MAIN) {
                    // The HDMI receiver is registered once per player, on the listener's app
                    // context, for a set of platform and vendor display-state actions.
                    if (hdmiListener == null) {
                        val listener = PlaybackHDMIListener(context)
                        hdmiListener = listener
                        listener.hostContext = context
                        listener.stateObserver = listener.StateObserver(context, null)
                        val receiverContext = listener.appContext
                        val filter = IntentFilter()
                        filter.addAction("com.samsung.wfd.STATE_CHANGED")
                        filter.addAction("com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED")
                        filter.addAction("com.motorola.intent.action.externaldisplaystate")
                        filter.addAction("com.lge.bridge.HDMI_STATUS")
                        filter.addAction("android.intent.action.HDMI_PLUG")
                        filter.addAction("HDMI_CABLE_CONNECTED")
                        filter.addAction("HDMI_CABLE_DISCONNECTED")
                        filter.addAction("com.htc.MIRROR_DISPLAY_STATE_CHANGED")
                        filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT")
                        filter.addAction("com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED")
                        filter.addAction("android.intent.action.WIFI_DISPLAY")
                        filter.addAction("com.samsung.intent.action.WIFI_DISPLAY")
                        filter.addAction("com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED")
                        val sdkInt = Build.VERSION.SDK_INT
                        // Below API 23, HDMI audio plugging is watched through a broadcast action.
                        // From API 23 an audio device callback is registered instead, when the
                        // audio service exists.
                        if (sdkInt < 23) {
                            filter.addAction("android.media.action.HDMI_AUDIO_PLUG")
                        }
                        filter.addCategory("android.intent.category.DEFAULT")
                        receiverContext.registerReceiver(listener, filter)
                        if (sdkInt >= 23) {
                            val audioManager = context.getSystemService("audio") as AudioManager?
                            if (audioManager != null) {
                                val deviceCallback = HdmiAudioDeviceCallback(listener)
                                listener.audioDeviceCallback = deviceCallback
                                audioManager.registerAudioDeviceCallback(deviceCallback, null)
                            }
                        }
                        // Asks for the current HDMI status once after registering, then installs a
                        // global HDMIListener callback bound to this player.
                        listener.appContext.sendBroadcast(Intent("com.lge.bridge.HDMI_STATUS_REQUEST"))
                        HDMIListener.callback = HdmiCallback(this, listener)
                    }
                    // Cleared at each MAIN start so that only a text track reported for this
                    // playback sets it again.
                    ClosedCaptionSettings.textTrackAvailable = false
                    // Not null here, because the monitor was created above for MAIN sessions.
                    displayMonitor!!.start()
                }
            }
            return
        }
        EventTracker.getInstance().log(TAG, LogLevel.WARN, "startPlayback either terminated {} or has null activity {}", terminated, mActivity)
    }

    /**
     * The work is posted, so it runs later on the main thread. It cancels the stall watchdog's
     * pending task, clears started, stops the engine and stops listening for token refreshes.
     */
    open fun stopPlayback() {
        mainHandler.post(object : Runnable {
            override fun run() {
                EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "player instance {} stopPlayback() playbackInstance:{}", this, mediaPlayer)

                val watchdog = stallWatchdog
                watchdog.handler?.removeCallbacks(watchdog.task)
                started = false

                mediaPlayer?.let {
                    try {
                        it.stop()
                    } catch (e: MediaException) {
                        EventTracker.getInstance().log(TAG, LogLevel.DEBUG, e.message)
                        onPlayerError(e.message, e.getErrno())
                    }

                }

                EventTracker.getInstance().log(TAG, LogLevel.INFO, "stopPlayback: unregistering token listener")
                authController.removeTokenListener(tokenListener)
            }
        })
    }

    /**
     * x is in seconds and the engine takes milliseconds. Seeks are ignored unless the state is
     * PLAY or PAUSED. Example: lastMediaTime 120 and seek(300) call seekTo(300000) and record
     * origin 120 and target 300.
     */
    open fun seek(x: Long) {
        EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "called seek({}) seconds", x)

        mediaPlayer?.let { player ->
            val state = player.getState()
            if (state == PlayerState.PLAY || state == PlayerState.PAUSED) {

                try {
                    player.seekTo(1000L * x)
                    seekOrigin = lastMediaTime
                    seekTarget = x

                    EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "set seek position {} from {}", seekTarget, seekOrigin)
                    val origin = seekOrigin
                    val target = seekTarget
                    EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "onseek")
                    mainHandler.post(SeekedTask(this, origin, target))
                } catch (e: MediaException) {
                    onPlayerError(e.message, e.getErrno())
                }

            }
        }
    }

    /**
     * Calling this again does nothing; the stop is issued only once.
     */
    open fun terminate() {
        if (!terminated) {
            terminated = true
            EventTracker.getInstance().log(TAG, LogLevel.VERBOSE, "terminate() calling stopPlayback()")
            this.stopPlayback()
        }
    }

    /**
     * The HTTP client is built once and shared by every player, with a 5 s connect and 20 s call
     * timeout. It is reused until cancelRequests drops it.
     */
    fun createPlayerConfig(context: Context, playbackConfig: PlaybackConfig, params: PlaybackInfo): PlayerConfig {
        val mediaAssetInfo = EngineSettings(context,
                playbackConfig.carrier,
                playbackConfig.product,
                "",
                playbackConfig.version,
                playbackConfig.platform,
                playbackConfig.deviceType,
                playbackConfig.deviceModel,
                playbackConfig.deviceId,
                playbackConfig.deviceId,
                playbackConfig.clientId,
                "https://" + playbackConfig.serverHost)

        val callback = NoOpPlaybackCallback(this)
        if (sharedHttpClient == null) {

            val cookieStore = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).getCookieStore()
            val httpClientBuilder = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).getNetworkClientFactory().createHttpClientBuilder()

            httpClientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS)
            httpClientBuilder.callTimeout(20000L, TimeUnit.MILLISECONDS)

            // Each request gets headers from the cookie store through this interceptor.
            httpClientBuilder.addInterceptor(HeaderInterceptor(CookieHeaderSupplier(cookieStore)))

            // the curl logging interceptor is kept only when the debug settings turn it on
            if (!DebugSettings.isDebugEnabled()) {
                httpClientBuilder.interceptors().firstOrNull { it is CurlLoggerInterceptor }?.let {
                    httpClientBuilder.interceptors().remove(it)
                }
            }

            sharedHttpClient = httpClientBuilder.build()
        }

        val player = PlayerConfig(mediaAssetInfo, callback, sharedHttpClient)
        // The hardware decoder is used only when the configuration prefers HARDWARE; any other
        // preference turns it off.
        player.useHardwareDecoder = params.getPlaybackConfiguration().preferredDecoder == PlaybackConfiguration.PreferredDecoder.HARDWARE
        player.playbackOptions = params.getPlaybackConfiguration().playbackOptions
        player.adaptiveOptions = params.getPlaybackConfiguration().adaptiveOptions

        // The software decoder comes from the remote "inlineplayer_config" model and is null when
        // that model is absent.
        val inlinePlayerInitConfig = AppModels.getInstance().getConfig("inlineplayer_config",
                InlinePlayerInitConfig::class.java)
        player.softwareVideoDecoder = inlinePlayerInitConfig?.softwareVideoDecoder

        // The preferred audio track and timeshift settings are overwritten only when present, so
        // the PlayerConfig defaults stay otherwise.
        val preferredAudioTrack = AudioPreferences.preferredTrack
        if (preferredAudioTrack != null) {
            player.preferredAudioTrack = preferredAudioTrack
        }

        val timeshiftHandler = params.getTimeshiftSettings()
        if (timeshiftHandler != null) { player.timeshiftSettings = timeshiftHandler }

        return player
    }

    /**
     * Skipped once playback has ended. Needs non-null stats for the quality URL. Quality is "SD"
     * only when the aspect ratio is "4x3" in any case; anything else, including null, is "HD".
     */
    open fun updateMediaInfo(playbackStats: PlaybackStats?) {
        if (ended) {
            return
        }
        with(EventTracker.getInstance().mediaInfo) {
            CCEnabled = if (ClosedCaptionSettings.ccEnabled) "yes" else "no"
            CCLanguage = "English"
            SKUID = params.getSkuId()
            MediaQuality = if ("4x3".equals(params.getAspectRatio(), ignoreCase = true)) "SD" else "HD"
            MediaAspectRatio = params.getAspectRatio()
            MediaQualityURL = playbackStats!!.qualityUrl
            // Refreshed before IsDaiChannel is written on the next line.
            DaiStateProvider.getInstance().refresh()
            IsDaiChannel = params.isDaiChannel()

            val preferredTrack = AudioPreferences.preferredTrack
            // HasUserOptedDolby is written only when a preferred track exists; otherwise the
            // tracker keeps its earlier value.
            if (preferredTrack != null) {
                HasUserOptedDolby = preferredTrack.codec.isDolby()
            }

            ZoneId = params.getZoneId()
        }

    }

    /**
     * Returns seconds. Forward seek with origin 120 and target 300: an engine position of 118
     * returns 300, and 301 clears the pair and returns 301. Backward seek with origin 300 and
     * target 60: a position of 300 or 0 returns 60. Before start, a pending target is returned.
     */
    open fun getMediaTime(): Long {
        val player = mediaPlayer
        if (player != null) {
            if (started) {
                try {
                    val position = player.getPosition() / 1000L
                    lastMediaTime = position
                    val target = seekTarget
                    val origin = seekOrigin
                    if (target - origin > 0L) {
                        // seek forward operation
                        if (position <= origin) {
                            return target
                        }
                        seekTarget = -1L
                        seekOrigin = -1L
                    } else if (target - origin < 0L) {
                        // seek backward operation; a position of 0 is also taken as not yet moved
                        if (position == origin || position == 0L) {
                            return target
                        }
                        seekTarget = -1L
                        seekOrigin = -1L
                    }
                } catch (e: Exception) {
                    // On failure the last good position is returned and the seek pair is kept.
                    EventTracker.getInstance().log(TAG, LogLevel.ERROR, "Failed to getMediaTime() with exception {}", e.message)
                }
            } else {
                val target = seekTarget
                if (target != -1L) {
                    return target
                }
            }
        }
        return lastMediaTime
    }

    /**
     * Clears playing, so the next onPlaying calls resume(). Marks the end reason as not ended,
     * stamps startedTime for the startup measurement and hands listeners the current stats, which
     * may still be null.
     */
    open fun onStarted() {
        playing = false
        EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "onStarted()")

        if (!ended) {
            EventTracker.getInstance().mediaStats.VideoEndReason = MediaStats.EndReason.PLAYBACK_NOT_ENDED.toString()
        }

        // set the playback start time and notify listeners.
        startedTime = TimeUtils.currentTimeMillis()
        // the start is logged as the end is (PlaybackEndedEvent in reportPlaybackEnd)
        EventTracker.getInstance().mediaEvents.playbackStarted.onNext(PlaybackStartedEvent())
        for (l in mListeners) {
            l.onPlaybackStarted(stats)
        }
    }

    /**
     * The stream session stop runs on subscription. CleanupPlayerTask runs on the main thread
     * whether the stop succeeds or fails, and any error is logged and then swallowed.
     */
    open fun dispose() {
        lifecycle?.run {
            this.unregisterListener(foregroundListener)
        }

        createStreamObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnTerminate(CleanupPlayerTask(this)).doOnError(LogReleaseErrorAction.INSTANCE).onErrorComplete().subscribe()
    }

    /**
     * One error event is built and given to every listener, each of which gets the stream-stopped
     * call first.
     */
    open fun notifyListeners(stopReason: String?, positionMs: Long, message: String?) {
        val event = PlaybackErrorFactory.create(positionMs, null, ended)
        for (l in mListeners) {
            l.onStreamStopped(stopReason, positionMs, message)
            l.onPlaybackErrorEvent(event)
        }
    }

    /**
     * An engine prepare is treated as ready, and an engine start as this player's onStarted.
     */
    override fun onPrepared(player: MediaPlayer) = onReady()

    override fun onStarted(player: MediaPlayer) = onStarted()

    /**
     * Returns the play, start and seek fields to their initial values and forgets the last
     * position.
     */
    open fun resetState() {
        playing = false
        started = false
        seekTarget = -1L
        seekOrigin = -1L
        lastMediaTime = 0L
    }

    /**
     * The next reportPlaybackEnd then records an ERROR end reason carrying this code.
     */
    open fun logError(message: String?, errorCode: Long) {
        hasError = true
        stats?.errorCode = errorCode
        EventTracker.getInstance().log(TAG, LogLevel.ERROR, "player error 0x{}: {}", java.lang.Long.toHexString(errorCode), message)
    }

    open fun notifyError(message: String?, errorCode: Long, description: String?) {
        for (l in mListeners) {
            l.onError(message, errorCode, description)
        }
    }

    /**
     * Cancels every in-flight call on the shared client, for all players, and drops it, so the
     * next createPlayerConfig builds a new one.
     */
    open fun cancelRequests() {
        val client = sharedHttpClient
        if (client != null) {
            client.dispatcher.cancelAll()
            sharedHttpClient = null
        }
    }

    companion object {

        /**
         * While null, startPlayback creates no engine player and reports an error.
         */
        @JvmField var appConfig: PlaybackConfig? = null
        @JvmField var sharedHttpClient: OkHttpClient? = null

        const val TAG = "z"

        @JvmField var counter = 1

        @JvmField val log: Logger = LoggerFactory.getLogger("ACCESSTOKEN")
    }
}
