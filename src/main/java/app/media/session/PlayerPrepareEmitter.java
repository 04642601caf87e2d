/*
 * Serves as the Observable.create source built in PlaybackAuthorizedHandler, so it runs once per
 * subscription with that subscription's emitter.
 */
package app.media.session;

import android.util.TimingLogger;

import rx.Emitter;

import app.playback.internal.BasePlayer;
import tv.client.app.core.main.media.session.stream.PlaybackStreamInfo;

/*
 * Prepares the player at the start position and hands the emitter on to a listener on the player
 */
public class PlayerPrepareEmitter implements rx.functions.Action1 {

    public final PlaybackSession session;
    public final BasePlayer player;
    public final TimingLogger timingLogger;
    public final long startPosition;
    public final float speed;
    public final PlaybackStreamInfo params;

    public PlayerPrepareEmitter(PlaybackSession session, BasePlayer player, TimingLogger timingLogger, long startPosition, float speed, PlaybackStreamInfo params) {
        this.session = session;
        this.player = player;
        this.timingLogger = timingLogger;
        this.startPosition = startPosition;
        this.speed = speed;
        this.params = params;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;

        // Set before startPlayback so the player already holds the prepare logger when playback
        // begins; PlaybackAuthorizedHandler passes speed 1.0.
        player.timingLogger = timingLogger;
        player.startPlayback(startPosition, speed);

        // Attached only after startPlayback returns, carrying this object and the emitter.
        player.addListener(new StartPlaybackListener(this, emitter));
    }
}
