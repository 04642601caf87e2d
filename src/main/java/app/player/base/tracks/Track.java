package app.player.base.tracks;

/**
 * A track of the playing stream.
 */
public class Track {
}
