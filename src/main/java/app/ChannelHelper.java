/*
 * Static helpers over guide channels: taking a channel's first offer id, and building a lineup
 * that keeps one channel per id and orders it by channel number.
 */
package app;

import app.epg.guide.Channel;
import app.playback.resume.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel helpers.
 */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    /** The id of the channel's first offer, or null for a channel without offers. */
    public static String getOfferId(Channel channel) {
        return CollectionUtils.isEmpty(channel.offerInfos) ? null : channel.offerInfos.get(0).offer_id;
    }

    /**
     * The channels of the lineup's regions, once each (the first region listing a channel wins),
     * by channel number.
     */
    public static List<Channel> lineupChannels(List<Channel> channels, List<String> lineupRegions) {
        Map<String, Channel> byId = new LinkedHashMap<>();
        // Regions form the outer loop, so an earlier region's copy of an id wins. For example, id
        // "7" listed in region A, then in region B, keeps A's entry.
        for (String region : lineupRegions) {
            for (Channel channel : channels) {
                if (region.equals(channel.region) && !byId.containsKey(channel.id)) {
                    byId.put(channel.id, channel);
                }
            }
        }
        List<Channel> lineup = new ArrayList<>(byId.values());
        // Collections.sort is stable, so channels with equal numbers keep their region order.
        Collections.sort(lineup, (a, b) -> Long.compare(a.number, b.number));
        return lineup;
    }
}
