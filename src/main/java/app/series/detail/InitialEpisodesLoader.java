/*
 * Supplies the first season's episodes once the episode source exists. It logs a debug line and
 * fetches by the source's title, so it needs episodeSource set beforehand, as EpisodeSourceLoader
 * does.
 */
package app.series.detail;

import app.ondemand.SeasonData;
import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.concurrent.Callable;

import rx.Single;

public final class InitialEpisodesLoader implements Callable<Single<SeasonData>> {
    public final SeriesRequest request;

    public InitialEpisodesLoader(SeriesRequest request) {
        this.request = request;
    }

    @Override
    public Single<SeasonData> call() {
        SeriesRequest request = this.request;
        String ref = request.episodeSource.getTitle();
        EventTracker.getInstance().log(SeriesRequest.TAG,
                EventConstants.LogLevel.DEBUG,
                "Loading Initial set of episodes for season: " + ref);
        // If the title is empty, fetchEpisodes returns the latest episodes instead.
        return request.fetchEpisodes(ref);
    }
}
