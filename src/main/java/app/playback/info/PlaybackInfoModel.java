/*
 * Carries the next-episode details for the overlay; the field is null until it is set.
 */
package app.playback.info;

import app.episodes.NextEpisodeInfo;

/**
 * What the playback info overlay shows besides the content itself.
 */
public class PlaybackInfoModel {
    public NextEpisodeInfo nextEpisode;
}
