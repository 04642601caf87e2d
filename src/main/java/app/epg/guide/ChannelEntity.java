/*
 * Maps one channel of a region's lineup to a table row, keeping id, region and number as columns
 * and the whole channel data as Gson JSON that toChannelData parses back.
 */
package app.epg.guide;

import com.symerex.client.rest.data.ChannelData;

/**
 * Entity of the guide's channel table (GDCHANNEL_DATA): one channel of one region's lineup, with
 * the channel data kept as JSON.
 */
public class ChannelEntity {
    public Long _id;
    public String id;
    public String regionId;
    public long channelNumber;
    public String data;

    public ChannelEntity(Long _id, String id, String regionId, long channelNumber, String data) {
        this._id = _id;
        this.id = id;
        this.regionId = regionId;
        this.channelNumber = channelNumber;
        this.data = data;
    }

    /** A row for the channel as loaded for the region. */
    public ChannelEntity(String regionId, ChannelData channel) {
        // A null _id leaves the row key to the database on insert; the channel number is copied
        // out of the data so it can be a column.
        this(null, channel.id, regionId, channel.channel_number, Converters.GSON.toJson(channel));
    }

    public ChannelData toChannelData() {
        return Converters.GSON.fromJson(data, ChannelData.class);
    }

    @Override
    public String toString() {
        return "ChannelEntity{" + id + ", region " + regionId + ", number " + channelNumber + "}";
    }
}
