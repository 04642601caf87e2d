package app.player.base.errors;

/**
 * An error of the player.
 */
public class PlayerError {
}
