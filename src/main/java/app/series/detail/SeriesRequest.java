/*
 * Holds the page's request parameters and the state that loading fills in. contentInfo,
 * seriesLoader and episodeSource stay null until loadContent's stages set them.
 */
package app.series.detail;

import app.ondemand.ContentDetailItem;
import app.ondemand.EpisodeCache;
import app.ondemand.EpisodeRepository;
import app.ondemand.ResumeEpisodeLoader;
import app.ondemand.SeasonData;

import app.playback.resume.CollectionUtils;

import rx.Single;

public class SeriesRequest {
    public static final String TAG = "t";
    public final EpisodeCache episodeCache;
    public ContentDetailItem contentInfo;
    public ResumeEpisodeLoader seriesLoader;
    public String refId;
    public String refType;
    public String refCategory;
    public String region;
    public String seasonId;
    public EpisodeRepository episodeSource;
    public boolean seasonMode;

    public SeriesRequest(String refId, String refType, String refCategory,
                         String region, String seasonId) {
        // Season mode is on by default, so EpisodeSourceLoader picks SeasonEpisodesLoader unless a
        // caller changes this.
        this.seasonMode = true;
        this.episodeCache = new EpisodeCache();
        this.refId = refId;
        this.refType = refType;
        this.refCategory = refCategory;
        this.region = region;
        this.seasonId = seasonId;
    }

    /**
     * Needs episodeSource set first. An empty title, as judged by CollectionUtils.isEmpty, asks
     * for the latest episodes; any other title asks for that season.
     */
    public Single<SeasonData> fetchEpisodes(String title) {
        return CollectionUtils.isEmpty(title) ?
                episodeSource.getLatestEpisodes() : episodeSource.findEpisodes(title);
    }
}
