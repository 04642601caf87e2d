/*
 * Maps one search page to channels in hit order. The input is typed Object and cast, so any other
 * type throws ClassCastException. Hits without a result or a channel are skipped, so the list can
 * be shorter than the hits or empty, and RegionChannelsCombiner treats empty as nothing fetched.
 */
package app.epg.guide;

import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Turns a channel search page into the region's channels, each tagged with the region.
 */
public final class RegionChannelMapper implements Func1<Object, List<Channel>> {
    public final String region;

    public RegionChannelMapper(String region) {
        this.region = region;
    }

    @Override
    public List<Channel> call(Object response) {
        List<Channel> channels = new ArrayList<>();
        for (SearchHitDetails hit : ((SearchDetailsResponse) response).hits) {
            if (hit.result != null && hit.result.channel != null) {
                Channel channel = new Channel(hit.result.channel);
                // Every channel carries the region it was requested for, the same tag the
                // combiner's stored path sets.
                channel.region = region;
                channels.add(channel);
            }
        }
        return channels;
    }
}
