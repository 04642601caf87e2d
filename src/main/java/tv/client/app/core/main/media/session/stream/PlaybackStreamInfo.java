/*
 * Holds two final values set once in the constructor, so an instance never changes after creation;
 * neither value is checked for null.
 */
package tv.client.app.core.main.media.session.stream;

import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;

/**
 * The stream an authorized playback plays: its URL and the stream session it runs under.
 */
public class PlaybackStreamInfo {
    public final String url;
    public final StreamSessionManager streamSessionManager;

    public PlaybackStreamInfo(String url, StreamSessionManager streamSessionManager) {
        this.url = url;
        this.streamSessionManager = streamSessionManager;
    }
}
