/*
 * Rx action that gets an Emitter as its argument. call first attaches a PlaybackStopListener
 * holding the session, the player and that emitter, and then asks the player to stop, so the
 * listener alone signals the emitter.
 */
package app.media.session;

import rx.Emitter;

import app.playback.internal.BasePlayer;

/**
 * Stops the current player and completes the emitter through a listener once stopping is done.
 */
public final class StopPlayerEmitter implements rx.functions.Action1 {

    public final PlaybackSession session;
    public final BasePlayer player;

    public StopPlayerEmitter(PlaybackSession session, BasePlayer player) {
        this.session = session;
        this.player = player;
    }

    @Override
    public final void call(Object o) {
        // The argument must be an Emitter; any other object throws ClassCastException here.
        Emitter emitter = (Emitter) o;

        // The listener reports to the emitter once the player has stopped
        player.addListener(new PlaybackStopListener(session, player, emitter));
        // Must come after addListener, or a stop that finishes synchronously could be missed and
        // the emitter never signalled.
        player.stopPlayback();
    }
}
