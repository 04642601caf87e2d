package app.engine.tracks;

/**
 * What asks a player for other tracks of its stream.
 */
public interface TrackRequester {
}
