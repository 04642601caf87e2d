package app.media.tracks;

/**
 * The tracks a player has selected to play.
 */
public class TrackSelection {
}
