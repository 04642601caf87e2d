package app.epg.guide;

/**
 * The guide's local store of channels and programs.
 */
public interface EpgDatabase {
}
