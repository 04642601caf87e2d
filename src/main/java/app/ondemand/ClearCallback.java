/*
 * Action that empties the owning loader's lineup map when a SeasonData result arrives; the result
 * itself is not read.
 */
package app.ondemand;

import rx.functions.Action1;

public final class ClearCallback implements Action1 {
    public final NonSeriesEpisodesLoader owner;

    @Override
    public final void call(Object o) {
        NonSeriesEpisodesLoader owner = this.owner;
        SeasonData result = (SeasonData) o;
        // EpgSearchTask reads this same map from the owner when checking lineup eligibility.
        owner.lineupMap.clear();
    }

    public ClearCallback(NonSeriesEpisodesLoader owner) {
        this.owner = owner;
    }
}
