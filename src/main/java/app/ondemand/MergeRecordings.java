/*
 * Two-argument combiner that folds two item lists into the owner's shared results list, sorts it,
 * and returns that same list.
 */
package app.ondemand;

import app.content.navigator.NavigatorItem;
import app.sorting.NavigatorItemComparator;

import java.util.Collections;
import java.util.List;

import rx.functions.Func2;

public final class MergeRecordings implements Func2 {
    public final NonSeriesEpisodesLoader owner;

    @Override
    public final Object call(Object o1, Object o2) {
        NonSeriesEpisodesLoader owner = this.owner;
        List<NavigatorItem> recordings = (List) o1;
        // The second list is appended whole with no duplicate check. Only items from the first
        // list are skipped when an equal item is already present.
        owner.results.addAll((List) o2);

        for (NavigatorItem each : recordings) {
            if (!owner.results.contains(each)) {
                owner.results.add(each);
            }
        }

        // The sort changes owner.results in place, so the returned list is the owner's own list,
        // not a copy.
        Collections.sort(owner.results, new NavigatorItemComparator());
        return owner.results;
    }

    public MergeRecordings(NonSeriesEpisodesLoader owner) {
        this.owner = owner;
    }
}
