package app.series.detail;

import app.ondemand.ContentDetailItem;
import app.ondemand.EpisodeRepository;
import app.ondemand.ResumeEpisodeLoader;
import app.ondemand.SeasonData;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

/**
 * Callbacks are made on the main thread by the presenter's pipelines.
 */
public interface SeriesView {
    //Show content on this page
    void showContent(ContentData content);

    void showSeriesInfo(ResumeEpisodeLoader seriesLoader);

    // Show Info about the episode itself
    void showEpisodeInfo(ContentDetailItem content);

    void showError(Throwable error);

    //Show Initial set of episode related to content requested
    void showInitialEpisodes(EpisodeRepository episodeRepository, SeasonData seasonData);

    /**
     * Title is the season title used for the fetch, or the repository title for the initial set.
     */
    void showEpisodes(SeasonData seasonData, String title);

    //Show Related episodes to related content
    void showRelated(List<ContentData> relatedContents);
}
