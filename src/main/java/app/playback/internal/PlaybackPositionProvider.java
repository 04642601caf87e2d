/*
 * Adapts the player to PositionSource. Each getPosition call reads getMediaTime again, with
 * nothing cached.
 */
package app.playback.internal;

import app.playback.internal.position.PositionSource;

public class PlaybackPositionProvider implements PositionSource {
    public final BasePlayer session;

    public PlaybackPositionProvider(BasePlayer basePlayer) {
        this.session = basePlayer;
    }

    public long getPosition() {
        return this.session.getMediaTime();
    }
}
