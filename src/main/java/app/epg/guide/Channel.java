package app.epg.guide;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.OfferInfo;

import java.util.List;

/**
 * A channel of the lineup, built from the guide's channel data. The region is the lineup region
 * the channel was loaded for.
 */
public class Channel {
    public final ChannelData data;
    public final String id;
    public final String name;
    public final long number;
    public String region;
    public final String imageId;
    public final String imageVersion;
    /** The offers that give access to the channel. */
    public final List<OfferInfo> offerInfos;

    public Channel(ChannelData data) {
        this.data = data;
        this.id = data.id;
        this.name = data.name;
        this.number = data.channel_number;
        this.region = data.region;
        this.imageId = data.image_id;
        this.imageVersion = data.image_version;
        this.offerInfos = data.offers;
    }

    @Override
    public String toString() {
        return number + " " + name + " (" + id + ", " + region + ")";
    }
}
