/*
 * Rx Func1 that takes a list of episodes and looks each one up in the recents repository by id. It
 * returns the episode whose entry has the greatest creation time and fails when none has one.
 */
package app.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import app.recents.RecentEntry;
import app.recents.RecentsRepository;

import java.util.List;

import rx.functions.Func1;

/**
 * Finds, among the recent airings and the recordings of a series, the episode watched last: the
 * one whose watch-history entry is the newest.
 */
public final class LatestEpisodeMatcher implements Func1 {
    public final String seriesId;

    public LatestEpisodeMatcher(String seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public final Object call(Object value) {
        List<ContentData> episodes = (List<ContentData>) value;
        RecentsRepository repository = AppManager.instance.getRecentsRepository();
        ContentData latest = null;
        // Starting at Long.MIN_VALUE lets any recorded time win the first comparison.
        long latestTime = Long.MIN_VALUE;
        for (ContentData episode : episodes) {
            RecentEntry entry = repository.getRecent(episode.id);
            // Episodes with no entry or no creation time are skipped. The strict > keeps the
            // earlier episode on a tie, so times 100, 300, 300 pick the second episode.
            if (entry != null && entry.item.creationTime != null && entry.item.creationTime > latestTime) {
                latest = episode;
                latestTime = entry.item.creationTime;
            }
        }
        if (latest == null) {
            // Reached for an empty list, or when no episode has an entry with a creation time.
            throw new IllegalStateException("No watched episode for series: " + seriesId);
        }
        return latest;
    }
}
