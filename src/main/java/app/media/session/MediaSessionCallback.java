/*
 * Turns media session transport commands into actions on a PlaybackSession: pause, play, stop,
 * seek, URI playback, and custom actions for mute, captions, auto resume and audio track. Each
 * command first reads the session's state machine and acts only in the states it handles. It
 * drives the session's BasePlayer through tasks posted to its main handler or through the
 * session's start, stop and live methods. Seeks turn millisecond offsets into second-based
 * positions; seekToAbsolute clamps live targets to the live end and the catchup window, and
 * seekPlayer does the final seek, resume and overlay update.
 */
package app.media.session;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.TimingLogger;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.mediaengine.MobiAudioTrackType;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import app.epg.guide.Channel;
import app.media.PlaybackTimes;
import app.media.audio.AudioSettings;
import app.playback.ClosedCaptionSettings;
import app.playback.policy.PlaybackItem;
import app.playback.media.PathHelper;
import app.playback.internal.BasePlayer;
import app.playback.internal.PausePlaybackTask;
import app.playback.internal.ResumePlaybackTask;
import app.player.base.MediaPlayer;
import app.player.base.audio.AudioTrackPreference;
import app.player.base.impl.tracks.TrackSelectingPlayer;
import app.remotelog.EventTracker;
import app.util.TimeUtils;

/**
 * A handler that receives playback commands for the media session and channels them into the
 * given playback session for processing.
 */
public class MediaSessionCallback extends MediaSessionCompat.Callback {

    private static final String TAG = "MediaSession";

    public final PlaybackSession session;
    /**
     * Built over the same session; custom actions reach the player and settings through its
     * session field rather than this.session.
     */
    public final CustomActionSender commandHandler;
    /**
     * May be null; when it is non-null and active, VOD and recording resume and the switch to
     * catchup playback are both skipped.
     */
    public final Playable controller;

    public MediaSessionCallback(PlaybackSession session, Playable controller) {
        this.session = session;
        this.commandHandler = new CustomActionSender(session);
        this.controller = controller;
    }

    // custom actions: mute, closed captions, auto resume and audio track selection
    @Override
    public void onCustomAction(String action, Bundle extras) {
        CustomActionSender commandHandler = this.commandHandler;
        // Unknown action strings fall to default and are ignored; extras must be non-null for
        // every handled action.
        switch (action) {
            case "muteCustomAction": {
                // A missing muteState key reads as false, which unmutes; the volume is set to
                // exactly 0 or full 1, not restored to an earlier level.
                boolean muted = extras.getBoolean("muteState", false);
                BasePlayer player = commandHandler.session.player;
                if (player != null) {
                    EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.VERBOSE, "mute({})",
                            muted);
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    // With no underlying MediaPlayer the mute request is only logged.
                    if (mediaPlayer != null) {
                        if (muted) {
                            mediaPlayer.setVolume(0.0F);
                        } else {
                            mediaPlayer.setVolume(1.0F);
                        }
                    }
                }
                break;
            }
            case "ccCustomAction": {
                boolean enabled = extras.getBoolean("ccState");
                // The caption flag is a static setting, so it is stored even when no player
                // exists; an existing player is told to re-apply its caption settings.
                ClosedCaptionSettings.ccEnabled = enabled;
                BasePlayer player = commandHandler.session.player;
                if (player != null) {
                    player.updateCaptionSettings();
                }
                break;
            }
            case "autoResumeCustomAction": {
                PlaybackSession session = commandHandler.session;
                // A missing key defaults to true, so auto resume stays on.
                boolean autoResume = extras.getBoolean("autoResumeState", true);
                session.settings.autoResume = autoResume;
                break;
            }
            case "setAudioTrackCustomAction": {
                // The int is used as an ordinal into MobiAudioTrackType.values(); a missing key
                // reads as 0 and picks the first constant, and an out-of-range value throws
                // ArrayIndexOutOfBoundsException before any player check.
                MobiAudioTrackType type = MobiAudioTrackType.values()[extras.getInt("audioTrackTypePreference")];
                String language = extras.getString("audioTrackLanguagePreference");
                BasePlayer player = commandHandler.session.player;
                if (player != null) {
                    // The preference is stored globally only when a player exists, and it is
                    // applied at once only if that player supports track selection.
                    AudioTrackPreference preference = AudioSettings.preferredTrack =
                            new AudioTrackPreference(language, type);
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer instanceof TrackSelectingPlayer) {
                        ((TrackSelectingPlayer) mediaPlayer).selectAudioTrack(preference);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    // pause
    @Override
    public void onPause() {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "got command: PAUSE in state: {}",
                session.stateMachine.state);

        // Pause only acts in the PLAYING state, the same state in which play and seek drive the
        // player directly.
        if (session.stateMachine.state == State.PLAYING) {
            // The pause runs as a task on the player's main handler, so it takes effect after this
            // method returns.
            session.player.mainHandler.post(new PausePlaybackTask(session.player));
        }
    }


    // stop
    @Override
    public void onStop() {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "got command: STOP in state: {}",
                session.stateMachine.state);

        // Branches on the state's ordinal: 3 returns to PLAYING passing false, 1 moves to STOPPED,
        // 2 and 4 stop the current player, and any other state ignores the command.
        switch (session.stateMachine.state.ordinal()) {
            case 3:
                session.stateMachine.returnTo(State.PLAYING, false);
                break;
            case 1:
                session.stateMachine.moveTo(State.STOPPED);
                break;
            // otherwise stop the current player
            case 2:
            case 4:
                // In ordinals 2 and 4 with no player, stop does nothing.
                if (session.player != null) {
                    // The stop call builds a chain that only runs once subscribe() is called on it.
                    session.stopPlayer(session.player).subscribe();
                }
                break;
            default:
                break;
        }
    }

    // play
    @Override
    public void onPlay() {
        // Play only resumes a paused player in the PLAYING state; anything else is ignored.
        if (session.stateMachine.state != State.PLAYING
                || !session.player.isPaused()) {
            return;
        }
        // A LIVE resume goes through seekToAbsolute at the current media time, so the live-end
        // clamp and the catchup checks apply before seekPlayer resumes the paused player;
        // playerState is then set to PLAY. Media types other than LIVE, VOD and RECORDING are
        // ignored.
        if (session.item.mediaType == MediaType.LIVE) {
            seekToAbsolute(session.player.getMediaTime());
            session.playerState = PlayerState.PLAY;
        } else if (session.item.mediaType == MediaType.VOD
                || session.item.mediaType == MediaType.RECORDING) {
            // While the controller is active, no resume task is posted.
            if (controller != null && controller.isActive()) {
                return;
            }
            final BasePlayer mediaPlayer = session.player;
            mediaPlayer.mainHandler.post(new ResumePlaybackTask(mediaPlayer));
        }
    }

    // play from uri
    @Override
    public void onPlayFromUri(Uri uri, Bundle extras) {
        PlaybackConfiguration options = new PlaybackConfiguration();
        // Each remote URI request gets a new configuration whose TimingLogger measures the start.
        options.timingLogger = new TimingLogger("PlaybackStartTime", "remote uri playback invoke");
        session.startPlayback(uri, options);
    }

    // media button events are always reported as handled
    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        // Returning true without calling the superclass skips its default handling, which turns
        // media button key events into onPlay, onPause and similar callbacks.
        return true;
    }

    // seek
    @Override
    public void onSeekTo(long offset) {
        // Direction is counted before the state check, so seeks that are then ignored are still
        // recorded; an offset equal to the current progress position counts as rewind.
        if (offset - session.progressTracker.getProgress().position > 0) {
            EventTracker.getInstance().mediaStats.updateCount("forward");
        } else {
            EventTracker.getInstance().mediaStats.updateCount("rewind");
        }
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "got command: SEEK to offset {} in " +
                "state: {}", offset, session.stateMachine.state);
        // In ordinals 1 to 3 the seek is only stored on pendingSeek, in seconds; only ordinal 4
        // seeks now, and other states drop it.
        switch (session.stateMachine.state.ordinal()) {
            case 1:
            case 2:
            case 3:
                // Example: an offset of 90500 ms stores 90.
                session.pendingSeek.positionSec = (int) offset / 1000;
                break;
            case 4:
                PlaybackItem item = session.item;

                // LIVE with catchup content maps the offset onto the catchup program's start; LIVE
                // without it matches neither media type branch below and does nothing.
                if (item.mediaType == MediaType.LIVE && item.catchupContent != null) {
                    long absoluteTimestamp = toAbsoluteTime(offset);

                    EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "LIVE seeking to " +
                            "absolute timetamp {}", absoluteTimestamp);
                    seekToAbsolute(absoluteTimestamp);
                } else if (item.mediaType == MediaType.RECORDING && item.content.isLive()
                        && item.liveSwitchEnabled) {
                    // Ongoing recording with live switching: the offset becomes a timestamp from
                    // the recording start, e.g. 600000 ms from a start of 1000 gives 1600.
                    long now = TimeUtils.now();
                    RecordingUtils recordingUtils = RecordingUtils.INSTANCE;
                    long recordingTimestamp = (offset / 1000)
                            + recordingUtils.getTimeRange(item.getRecording()).getStartTime();
                    // When either comparison against now minus the recording delay passes,
                    // playback jumps to live at that timestamp and the break skips the recording
                    // seek; otherwise control falls through to the RECORDING branch below.
                    if (offset > now - recordingUtils.getRecordingDelaySec()
                            || recordingTimestamp >= TimeUtils.now() - recordingUtils.getRecordingDelaySec()) {

                        // we are close to the current live time, so jump back into live stream
                        session.playLiveAt(session.item.getProgram(), recordingTimestamp);

                        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                                "ONGOING RECORDING seeking to live " +
                                "timestamp {}", recordingTimestamp);

                        break;
                    }
                }

                // Recordings seek to seconds counted from the recording's time range start, so the
                // player receives an absolute timestamp rather than a relative offset.
                if (item.mediaType == MediaType.RECORDING) {
                    final Recording recording = item.getRecording();
                    long relativeStart = RecordingUtils.INSTANCE.getTimeRange(recording).getStartTime();

                    // absolute timestamp (seconds) based on beginning of recording
                    long absoluteTimestamp = (offset / 1000) + relativeStart;

                    EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "RECORDING seeking to " +
                            "absolute timestamp {}", absoluteTimestamp);
                    session.player.seek(absoluteTimestamp);
                } else if (item.mediaType == MediaType.VOD) {
                    EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "VOD seeking to " +
                            "relative offset {}", offset);
                    // VOD passes seconds relative to the start, e.g. 45000 ms seeks to 45.
                    session.player.seek(offset / 1000);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Converts a millisecond offset into seconds after the catchup program's start_time, e.g.
     * offset 120000 with start_time 5000 gives 5120; catchupContent must be non-null.
     */
    public final long toAbsoluteTime(long offset) {
        long catchupStart = session.item.catchupContent.programData.start_time;
        long absoluteTimestamp = offset / 1000 + catchupStart;
        return absoluteTimestamp;
    }


    /**
     * Clamps the target to the live end, then checks it against the earliest catchup position.
     * Only a target before that position can start catchup playback or jump to live; every other
     * target goes straight to seekPlayer.
     */
    public final void seekToAbsolute(long absoluteTimestamp) {
        EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
        // make sure we can't seek past the available range
        long liveEndTimestamp = PlaybackTimes.getLiveEndTime(session);
        // At or past the live end, the target becomes the live end itself, e.g. 9000 with a live
        // end of 8000 seeks to 8000.
        if (absoluteTimestamp >= liveEndTimestamp) {
            EventTracker.getInstance().log(TAG, level, "tried to seek past the live point, jumping to live");
            absoluteTimestamp = liveEndTimestamp;
        }

        Channel channel = session.item.content.channel;
        long channelOffset = session.catchupWindow.getChannelStart(channel);
        long defaultOffset = session.catchupWindow.getDefaultStart(channel);

        // The earliest position is the later of the channel start and the default start, e.g.
        // starts of 100 and 400 make any target below 400 too early.
        boolean isMinimumCatchupTime = absoluteTimestamp < Math.max(channelOffset, defaultOffset);
        if (isMinimumCatchupTime) {
            // A program with neither startover nor catchup, on a channel that supports timeshift,
            // bypasses the switch, and the early target goes to seekPlayer unchanged.
            final boolean isLiveRecording = session.item.content != null
                    && session.item.content.channel != null
                    && session.item.getProgram() != null
                    && !session.item.getProgram().is_startover_enabled
                    && !session.item.getProgram().is_catchup_enabled
                    && session.item.supportsTimeshift(session.item.content.channel);
            if (!isLiveRecording) {
                // before the earliest position: switch to catchup if available, otherwise jump to live
                final boolean isCatchup = session.item.catchupContent != null
                        && !session.item.catchupContent.isLive();
                final boolean isRestart = session.item.mediaType == MediaType.LIVE
                        && session.item.catchupContent != null
                        && session.item.catchupContent.programData != null
                        && session.item.catchupContent.programData.is_catchup_enabled;
                // With neither non-live catchup content nor a catchup-enabled LIVE program there
                // is nothing to switch to, so the player jumps to the live end.
                if (!isCatchup && !isRestart) {
                    seekPlayer(liveEndTimestamp);
                    return;
                }
                // An active controller cancels the switch, leaving the current playback unchanged.
                if (controller != null && controller.isActive()) {
                    return;
                }
                ProgramData item = session.item.catchupContent.programData;

                EventTracker.getInstance().log(TAG, level,
                        "Switch to catchup: seek" +
                                " to absolute timestamp {} (current time is {})",
                        absoluteTimestamp, TimeUtils.now());

                // The path offset is relative to the program start, e.g. a target of 5300 with
                // start_time 5000 requests 300 into program item.id.
                Uri uri = Uri.parse(PathHelper.buildPathWithOptions(null, item.id, absoluteTimestamp - item.start_time,
                        true));
                MediaPlayer mediaPlayer = session.player.mediaPlayer;
                // The current player state is saved before startPlayback is called; a missing
                // MediaPlayer records CLOSED.
                session.playerState = (mediaPlayer != null) ? mediaPlayer.getState() : PlayerState.CLOSED;
                // The session's existing configuration is reused, unlike onPlayFromUri, which
                // builds a new one.
                session.startPlayback(uri, session.configuration);
                return;
            }
        }
        seekPlayer(absoluteTimestamp);
    }

    /**
     * Seeks the active player to the given position if it differs from the current one, resumes the
     * player if it is paused and passes the current channel's data to the session.
     */
    public final void seekPlayer(final long offsetMs) {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "current media time {}, requested " +
                "time {}", session.player.getMediaTime(), offsetMs);

        // The seek is skipped when the target equals the current media time, but the paused check
        // and the overlay update below still run.
        if (offsetMs != session.player.getMediaTime()) {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "seeking to position {}", offsetMs);
            session.player.seek(offsetMs);
        }

        if (session.player.isPaused()) {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "resuming playback on live player " +
                    "directly");
            final BasePlayer mediaPlayer = session.player;
            mediaPlayer.mainHandler.post(new ResumePlaybackTask(mediaPlayer));
        }

        // The overlay is refreshed only when the EPG manager knows the item's channel ref id; an
        // unknown id leaves it as it was.
        String channelRefId = session.item.getChannelRefId();
        // find channel data based on channelRefId
        Channel channel = AppManager.instance.getEpgManager().getChannelById(channelRefId);
        if (channel != null)
            session.overlay.update(channel);
    }
}
