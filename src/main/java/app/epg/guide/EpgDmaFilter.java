/*
 * Filters a channel list for an Rx flatMap: with DMA rules enabled it keeps, in order, only the
 * channels whose region is among the manager's lineup regions; with them disabled it emits the
 * input list unchanged.
 */
package app.epg.guide;

import com.symerex.client.connect.core.epg.EpgDmaManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * With DMA rules on, keeps the channels whose region belongs to the current lineup; otherwise
 * passes the list as it is.
 */
public final class EpgDmaFilter<T extends Channel> implements Func1<List<T>, Observable<List<T>>> {
    public final EpgDmaManager epgDmaManager;

    public EpgDmaFilter(EpgDmaManager epgDmaManager) {
        this.epgDmaManager = epgDmaManager;
    }

    @Override
    public Observable<List<T>> call(List<T> channels) {
        if (!epgDmaManager.enabled) {
            return Observable.just(channels);
        }
        // Read once per call, so the whole list is filtered against one lineup.
        List<String> lineup = epgDmaManager.getLineupRegions();
        List<T> kept = new ArrayList<>(channels.size());
        for (T channel : channels) {
            // Region ids are compared with equals through a linear search of the lineup.
            if (lineup.contains(channel.region)) {
                kept.add(channel);
            }
        }
        return Observable.just(kept);
    }
}
