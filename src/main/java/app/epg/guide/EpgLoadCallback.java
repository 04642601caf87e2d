package app.epg.guide;

/**
 * Callback type of the EPG manager's load callback field.
 */
public interface EpgLoadCallback {
}
