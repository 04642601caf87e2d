/*
 * The configuration of a session and a flag that marks it active; both are set from outside.
 */
package app.player.base;

/**
 * A player session: its configuration and whether it is active.
 */
public class SessionBase {
    public PlayerConfig config;
    public boolean active;
}
