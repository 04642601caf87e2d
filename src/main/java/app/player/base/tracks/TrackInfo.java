package app.player.base.tracks;

/**
 * Description of a selectable track.
 */
public class TrackInfo {
}
