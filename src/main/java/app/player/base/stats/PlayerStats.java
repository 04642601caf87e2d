package app.player.base.stats;

/**
 * Statistics a player reports to its listeners.
 */
public class PlayerStats {
}
