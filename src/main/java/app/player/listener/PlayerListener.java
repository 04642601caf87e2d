package app.player.listener;

import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerBufferingCause;

import app.player.base.MediaPlayer;
import media.PlaybackInstance;
import media.audio.AudioTrack;
import media.player.EnginePlayer;
import media.stats.EngineStats;
import app.player.metadata.MediaMetadata;
import app.player.track.MediaTrack;

import java.util.ArrayList;

/**
 * The interface MediaEngine Session Listener should be implemented by the application to be notified from media engine events.
 */
public interface PlayerListener {

	/**
	 * Event triggered when a new data has been received.
	 *
	 * @param session the media engine session
	 * @param pid mediaengine sub track pid of type String
	 * @param data new data received as byte array
	 */
	default void onData(MediaSession session, String pid, byte[] data) {}

	/**
	 * Event triggered when play back is over.
	 *
	 * @param player the player
	 */
	default void onCompleted(MediaPlayer player) {}

	/**
	 * Event triggered when any error occurs.
	 *
	 * @param session the media engine session
	 * @param errorCode the error code
	 */
	default void onError(MediaSession session, String errorCode) {}

	/**
	 * Event triggered when stream position changes.
	 *
	 * @param session the media engine session
	 * @param position stream position
	 */
	default void onPositionChanged(MediaSession session, long position) {}

	/**
	 * Event triggered when new metadata is available.
	 *
	 * @param session the media engine session
	 * @param metadata the meta data
	 */
	default void onMetadata(MediaSession session, MediaMetadata metadata) {}

	/**
	 * Event triggered when player gets stopped.
	 *
	 * @param session the media engine session
	 */
	default void onStopped(MediaSession session) {}

	/**
	 * Event triggered when player has started and playing.
	 *
	 * @param player the player
	 */
	default void onStarted(MediaPlayer player) {}

	/**
	 * Event triggered when media play back has got paused.
	 *
	 * @param player the player
	 */
	default void onPaused(MediaPlayer player) {}

	/**
	 * Event triggered when media play back has got resumed.
	 *
	 * @param player the player
	 */
	default void onResumed(MediaPlayer player) {}

	/**
	 * Event triggered when play back is buffering data.
	 *
	 * @param player the player
	 * @param cause a {@link PlayerBufferingCause}
	 */
	default void onBuffering(MediaPlayer player, PlayerBufferingCause cause) {}

	/**
	 * Event triggered when the player fails.
	 *
	 * @param player the player
	 * @param e the e
	 */
	default void onFailure(MediaPlayer player, MediaException e) {}

	/**
	 * Event triggered when player finishes seeking.
	 *
	 * @param player the player
	 */
	default void onSeeked(MediaPlayer player) {}

	/**
	 * Event triggered when the player is prepared.
	 */
	default void onPrepared(MediaPlayer player) {}

	/**
	 * Event triggered when active track is changed.
	 *  @param session the media engine session
	 * @param tracks the available tracks
	 * @param activeTrack the active track
	 */
	default void onTrackChanged(MediaSession session, ArrayList<MediaTrack> tracks, MediaTrack activeTrack) {}

	/**
	 * Gets the player id.
	 *
	 * @param session the media engine session
	 * @return the player id as String
	 */
	default String getSessionId(MediaSession session) { return null; }

	/**
	 * Engine callbacks of the player in use; the callbacks above are the older engine's and default
	 * to doing nothing.
	 */
	void onPositionUpdate(EnginePlayer player, long position);

	void onBehindLiveWindow(EnginePlayer player);

	void onEndOfMediaEvent(PlaybackInstance instance);

	String getAccessToken(EnginePlayer player);

	void onAudioTracksAvailable(EnginePlayer player, ArrayList<AudioTrack> trackList, AudioTrack selectedTrack);

	void onTextTrackAvailable(EnginePlayer player, String track);

	void onPlaybackResumed(PlaybackInstance instance);

	void onPlaybackPaused(PlaybackInstance instance);

	void onBufferingStart(PlaybackInstance instance, PlayerBufferingCause cause);

	void onBufferingEnd(PlaybackInstance instance);

	void onId3(EnginePlayer player, String owner, byte[] data);

	void onErrorEvent(PlaybackInstance instance, MediaException error);

	void onMediaStats(EnginePlayer player, EngineStats stats);

	void onPlaybackDestroyed(PlaybackInstance instance);

	void onPlaybackPlaying(PlaybackInstance instance);
}
