/*
 * Builds the final recents list once all content has loaded. It walks the recent entries in their
 * stored order, looks each up by ref id in the map filled during loading, and emits the matches.
 * The loaded list passed in is ignored; only the map is read.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;

import app.epg.helpers.AuthModeHelper;
import app.playback.policy.PlaybackPolicy;
import app.recents.RecentEntry;

import rx.Observable;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.internal.operators.OnSubscribeFromIterable;

/**
 * Returns an observable which emits the loaded content items in the order of the recents,
 * skipping the ones that cannot be played.
 */
public final class RecentContentFilter implements Func1<List<ContentData>, Observable<ContentData>> {
    
    public final ContentSource owner;
    public final List recentItems;
    public final Map contentById;
    
    public RecentContentFilter(ContentSource owner, List recentItems, Map contentById) {
        this.owner = owner;
        this.recentItems = recentItems;
        this.contentById = contentById;
    }
    
    @Override
    public Observable<ContentData> call(List<ContentData> discard) {
        ContentSource source = owner;
        List recents = recentItems;
        Map contents = contentById;
        List<ContentData> list = new ArrayList<>();
        for (RecentEntry entry : (List<RecentEntry>) recents) {
            ContentData data = (ContentData) contents.get(entry.item.refId);
            // Entries with no loaded content are skipped. A loaded item is kept when the source
            // skips policy, when the policy is disabled, or when the policy allows playing it.
            if (data != null && (source.skipPolicy || !AuthModeHelper.isPolicyEnabled() || PlaybackPolicy.canPlayContent(data))) {
                // it plays on from where it was left
                data.resumeTime = entry.item.currentStreamPosition;
                // The resume time is written onto the content object from the map itself, not a
                // copy.
                list.add(data);
            }
        }
        // The finished list is emitted through an iterable-based observable, in recents order.
        return Observable.create(new OnSubscribeFromIterable<>(list));
    }

}
