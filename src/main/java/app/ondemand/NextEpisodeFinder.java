/*
 * Chooses the episode to resume from a fixed episode list and a list of recent-history entries,
 * using only the first recent entry. The episode whose id matches that entry's refId is returned
 * as is if it was not completed. If it was completed, the nearest available episode at a lower
 * index is returned instead.
 */
package app.ondemand;

import app.playback.resume.CollectionUtils;

import com.symerex.client.connect.core.datasources.ContentData;

import app.recents.RecentEntry;

import java.util.List;

import rx.functions.Func1;

public final class NextEpisodeFinder implements Func1 {
    public final List episodes;

    @Override
    public final Object call(Object o1) {
        List episodes = this.episodes;
        List recents = (List) o1;
        if (!CollectionUtils.hasElements(recents)) {
            // An empty recents list fails the stream with IllegalStateException instead of
            // returning a default.
            throw new IllegalStateException("Unable to match recent history with episodes.");
        }
        // This is the default when no episode id matches the refId. The episode list must be
        // non-empty for this get.
        ContentData data = (ContentData) episodes.get(0);
        for (ContentData eachEpisode : (List<ContentData>) episodes) {
            if (!eachEpisode.id.equals(((RecentEntry) recents.get(0)).item.refId)) {
                continue;
            }
            if (((RecentEntry) recents.get(0)).item.completed) {
                // The last watched episode was finished: step back to the nearest earlier available one.
                int indx = episodes.indexOf(eachEpisode) - 1;
                for (int i = indx; i >= 0; i--) {
                    if (!((ContentData) episodes.get(i)).isUnavailable()) {
                        indx = i;
                        break;
                    }
                }
                // indx is -1 only when the match is at index 0, and in that case null is returned.
                if (indx == -1) {
                    return null;
                }
                // If the loop found nothing, indx is still one below the match and that episode is
                // unavailable, so the completed episode itself is returned. Example: for [A,B,C]
                // with C completed, the result is B, or A if B is unavailable, or C if both are
                // unavailable.
                if (!((ContentData) episodes.get(Math.max(indx, 0))).isUnavailable()) {
                    return (ContentData) episodes.get(Math.max(indx, 0));
                }
            }
            data = eachEpisode;
            break;
        }
        return data;
    }

    public NextEpisodeFinder(List episodes) {
        this.episodes = episodes;
    }
}
