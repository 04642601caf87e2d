/*
 * Builds the load for one page of a channel's history when EpgPager.load defers to it, so the work
 * starts only on subscription.
 */
package app.catchup;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;

public final class NextPageCall implements Func0 {
    public final EpgPager pager;

    @Override
    public final Object call() {
        EpgPager pager = this.pager;
        if (pager.lastRefreshTime == 0) {
            // First page: start twelve hours before the pager's now; PageLoadedAction then steps
            // back another 43200 for each page.
            pager.lastRefreshTime = pager.now - 43200;
        }
        // Below API 26, a row that already has items gets PrefetchAction run on the main thread,
        // fire-and-forget, before the query starts.
        if (pager.getCount() > 0 && Build.VERSION.SDK_INT < 26) {
            PrefetchAction prefetchAction = new PrefetchAction(pager);
            Completable complete = Completable.complete();
            Completable.fromAction(prefetchAction).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
        // Shared between PageLoadedAction, which fills it, and PageCompleteAction, which reads and
        // then clears it.
        List loaded = new ArrayList<>();
        ChannelRepository channelRepository = pager.repository;
        long lastRefreshTime = pager.lastRefreshTime;
        String channelId = pager.channelId;
        List channelIds = Collections.singletonList(channelId);
        // toList emits exactly once, even when there are no programs, so every load moves
        // lastRefreshTime back.
        return Observable.defer(new ChannelProgramsLoader(channelRepository, channelIds, lastRefreshTime)).toList().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new PageLoadedAction(pager, loaded)).doOnCompleted(new PageCompleteAction(pager, loaded)).toCompletable();
    }

    public NextPageCall(EpgPager pager) {
        this.pager = pager;
    }
}
