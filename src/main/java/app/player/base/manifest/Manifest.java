package app.player.base.manifest;

/**
 * The manifest (playlist) a player loaded.
 */
public class Manifest {
}
