/*
 * Works on the list it is given and returns nothing, so the caller's list itself ends up ordered.
 * The list must be modifiable, or Collections.sort throws UnsupportedOperationException.
 */
package app.epg.guide;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * Sorts a region's channels by channel number, in place.
 */
public final class RegionSortMapper implements Action1<List<Channel>> {
    public final String region;

    public RegionSortMapper(String region) {
        this.region = region;
    }

    @Override
    public void call(List<Channel> channels) {
        // Collections.sort is stable, so channels with equal numbers keep their relative order.
        Collections.sort(channels, (a, b) -> Long.compare(a.number, b.number));
    }
}
