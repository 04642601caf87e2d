/*
 * Session state with a mute flag, an OkHttpClient and a Callback. Both constructors start with
 * muted false and with active and ready true. Only the three-argument constructor sets config and
 * keeps the listener.
 */
package app.player.listener;

import app.player.base.PlayerConfig;
import app.player.base.SessionBase;

import okhttp3.OkHttpClient;

public class PlayerSession extends SessionBase {

    public Boolean muted;
    public final OkHttpClient sessionClock;
    public final Callback listener;
    public boolean ready;

    public PlayerSession(Callback listener, OkHttpClient clock) {
        // this constructor does not keep the given listener
        this.listener = null;
        this.sessionClock = clock;
        this.muted = Boolean.FALSE;
        this.active = true;
        this.ready = true;
    }

    /**
     * Use this constructor when the session needs its config and listener.
     */
    public PlayerSession(PlayerConfig config, Callback listener, OkHttpClient clock) {
        this.config = config;
        this.sessionClock = clock;
        this.muted = Boolean.FALSE;
        this.listener = listener;
        this.active = true;
        this.ready = true;
    }

    /**
     * Callback declares no methods, so any class can implement it.
     */
    public interface Callback {

    }
}
