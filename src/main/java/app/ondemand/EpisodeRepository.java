package app.ondemand;

import app.content.navigator.NavigatorItem;
import app.section.load.SectionLoader;

import java.util.List;

/**
 * Source of episode lists and searches for a section.
 */
public interface EpisodeRepository extends SectionLoader {
    List<NavigatorItem> getEpisodeList();

    String getTitle();

    j0.y_2<EpisodeResult> getLatestEpisodes();

    j0.y_2<EpisodeResult> findEpisodes(String str);
}
