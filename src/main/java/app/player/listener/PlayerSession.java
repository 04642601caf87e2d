package app.player.listener;

import app.player.base.PlayerConfig;
import app.player.base.SessionBase;

import f0.a0_2;

public class PlayerSession extends SessionBase {

    /**
     * muted is a boxed Boolean, so it can be null, but both constructors set it to FALSE.
     */
    public Boolean muted;
    public final a0_2 sessionClock;
    public final Callback listener;
    public boolean ready;

    /**
     * This constructor leaves config unset and always stores null as the listener.
     */
    public PlayerSession(Callback listener, a0_2 clock) {
        // this constructor does not keep the given listener
        this.listener = null;
        this.sessionClock = clock;
        this.muted = Boolean.FALSE;
        this.active = true;
        this.ready = true;
    }

    public PlayerSession(PlayerConfig config, Callback listener, a0_2 clock) {
        this.config = config;
        this.sessionClock = clock;
        this.muted = Boolean.FALSE;
        this.listener = listener;
        this.active = true;
        this.ready = true;
    }

    public interface Callback {

    }
}
