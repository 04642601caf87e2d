package app.catchup;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the page just before lastRefreshTime for this pager's single channel.
 */
public final class NextPageCall implements j0.j0.e_2 {
    public final EpgPager pager;

    @Override
    public final Object call() {
        EpgPager pager = this.pager;
        if (pager.lastRefreshTime == 0) {
            // The first load starts twelve hours before now, so the first window covers the most
            // recent twelve hours.
            pager.lastRefreshTime = pager.now - 43200;
        }
        // Below API 26, rows that already hold items get a prefetch at the current position first.
        if (pager.getCount() > 0 && Build.VERSION.SDK_INT < 26) {
            PrefetchAction prefetchAction = new PrefetchAction(pager);
            j0.i complete = j0.i.b;
            j0.i.f(new j0.r(prefetchAction)).B(j0.i0.b.a.a()).x();
        }
        List loaded = new ArrayList<>();
        ChannelRepository channelRepository = pager.repository;
        long lastRefreshTime = pager.lastRefreshTime;
        String channelId = pager.channelId;
        List channelIds = Collections.singletonList(channelId);
        return j0.u.i(new ChannelProgramsLoader(channelRepository, channelIds, lastRefreshTime)).T().F(j0.i0.b.a.a())
                .m(new PageLoadedAction(pager, loaded)).k(new PageCompleteAction(pager, loaded)).S();
    }

    public NextPageCall(EpgPager pager) {
        this.pager = pager;
    }
}
