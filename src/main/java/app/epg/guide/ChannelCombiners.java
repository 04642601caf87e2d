/*
 * Concatenates two channel lists into a new list, the accumulated one first, so a reduce over the
 * regions' lists yields every channel in region order; neither input list is changed.
 */
package app.epg.guide;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

/**
 * Reduces the regions' channel lists into one list, in region order.
 */
public final class ChannelCombiners implements Func2<List<Channel>, List<Channel>, List<Channel>> {
    public static final ChannelCombiners INSTANCE = new ChannelCombiners();

    @Override
    public List<Channel> call(List<Channel> combined, List<Channel> region) {
        // Sized to both inputs so the two addAll calls never have to grow the backing array.
        List<Channel> all = new ArrayList<>(combined.size() + region.size());
        all.addAll(combined);
        all.addAll(region);
        return all;
    }
}
