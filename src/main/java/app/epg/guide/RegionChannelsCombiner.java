/*
 * Takes the fetched list and the stored lineup together. A non-empty fetch is written over the
 * region's stored rows through storeChannels, which also notifies the database listener, and the
 * fetched objects are returned unchanged. An empty fetch is logged and answered with Channel
 * objects rebuilt from the stored data in stored order; an empty store then gives an empty list.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.ChannelData;

import app.remotelog.EventTracker;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

/**
 * Combines a region's channels from the guide API with the stored ones: fetched channels replace
 * the stored lineup; when none were fetched, the stored lineup is used.
 */
public final class RegionChannelsCombiner implements Func2<List<Channel>, List<ChannelData>, List<Channel>> {
    public final EpgManager owner;
    public final String region;

    public RegionChannelsCombiner(EpgManager owner, String region) {
        this.owner = owner;
        this.region = region;
    }

    @Override
    public List<Channel> call(List<Channel> fetched, List<ChannelData> stored) {
        // Only emptiness decides: a single fetched channel replaces a stored lineup of 80
        // entirely.
        if (!fetched.isEmpty()) {
            List<ChannelData> data = new ArrayList<>(fetched.size());
            for (Channel channel : fetched) {
                data.add(channel.data);
            }
            ((GreenDaoEpgDatabase) owner.database).storeChannels(region, data);
            return fetched;
        }
        EventTracker.getInstance().log(EpgManager.TAG, EventConstants.LogLevel.DEBUG, "no channels fetched for region {}, using {} stored", region, stored.size());
        List<Channel> channels = new ArrayList<>(stored.size());
        for (ChannelData data : stored) {
            Channel channel = new Channel(data);
            channel.region = region;
            channels.add(channel);
        }
        return channels;
    }
}
