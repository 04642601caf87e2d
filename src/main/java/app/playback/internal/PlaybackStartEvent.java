/*
 * Immutable event carrying a player, the PlaybackInfo it plays and a volume value; it travels as a
 * PlaybackEvent.
 */
package app.playback.internal;

import app.playback.api.PlaybackInfo;

public class PlaybackStartEvent implements PlaybackEvent {

    public final BasePlayer player;

    public final PlaybackInfo playbackInfo;

    public final float volume;

    public PlaybackStartEvent(BasePlayer player, PlaybackInfo playbackInfo, float volume) {
        this.player = player;
        this.playbackInfo = playbackInfo;
        this.volume = volume;
    }
}
