/*
 * Three final content references set once in the constructor; nothing here checks them for null.
 */
package app.episodes;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * The episode playing, the one to play after it (null when none) and their series.
 */
public class NextEpisodeInfo {
    public final ContentData currentEpisode;
    public final ContentData nextEpisode;
    public final ContentData parentContent;

    public NextEpisodeInfo(ContentData currentEpisode, ContentData nextEpisode, ContentData parentContent) {
        this.currentEpisode = currentEpisode;
        this.nextEpisode = nextEpisode;
        this.parentContent = parentContent;
    }
}
