/*
 * Declares the calls that drive one engine playback on top of the base MediaPlayer. The DRM, live
 * flag, time origin and token are set first, then play starts the stream, and seeks, captions and
 * position queries follow while it runs, with stop at the end. The setters only affect the next
 * play, so they must come before it. Positions given to seekTo and read from getPosition share one
 * time base, live time or the time origin, while a non-live start position counts from the
 * stream's own start.
 */
package media;

import com.symerex.client.mediaengine.MediaException;

import app.player.base.MediaPlayer;
import app.player.base.PlayerView;

/**
 * One playback of the engine: load and play a stream into a view, seek, captions and stop.
 */
public interface PlaybackInstance extends MediaPlayer {
    /**
     * Starts playing the stream at the URL into the view.
     *
     * @param startPositionMs position in milliseconds, or a negative value for the default
     *                        position (the live edge of a live stream)
     */
    void play(PlayerView view, String url, long startPositionMs, float speed) throws MediaException;

    /**
     * DRM of the next stream: the scheme ("widevine", "playready", "clearkey"; anything else
     * means none) and the licence server.
     */
    void setDrm(String drmType, String licenseUrl);

    /**
     * Whether the next stream is live: a live stream is positioned in live time, the epoch
     * milliseconds of what shows (start, seek and position), as the app's sessions read it.
     */
    void setLive(boolean live);

    /**
     * The time at the start of the next stream that is not live, in epoch milliseconds (a
     * recording's start; 0 for none): its seeks and position count from it, as a live stream's are
     * in live time, while its start position counts from the stream's start.
     */
    void setTimeOrigin(long originMs);

    void setAccessToken(String accessToken);

    void enableClosedCaptions(String language) throws MediaException;

    void disableClosedCaptions() throws MediaException;

    /**
     * positionMs uses the same time base that getPosition returns.
     */
    void seekTo(long positionMs) throws MediaException;

    /**
     * Position in milliseconds (live time for a live stream, from the time origin for others).
     */
    long getPosition();

    void stop() throws MediaException;
}
