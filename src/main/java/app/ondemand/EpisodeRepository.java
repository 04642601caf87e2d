/*
 * Contract for a section loader that supplies a series' episode navigator items and title, and
 * loads SeasonData for the latest episodes or for a named season.
 */
package app.ondemand;

import app.content.navigator.NavigatorItem;
import app.section.load.SectionLoader;

import java.util.List;

import rx.Single;

public interface EpisodeRepository extends SectionLoader {
    List<NavigatorItem> getEpisodeList();

    String getTitle();

    Single<SeasonData> getLatestEpisodes();

    Single<SeasonData> findEpisodes(String season);
}
