/*
 * Copies the fields of a ChannelData into named fields once, at construction, and keeps the
 * ChannelData itself for values read later: the media-class override, the branded markets and the
 * branded flag. Scalar fields keep the values they had at construction, while lists such as
 * offerInfos are the data's own objects, not copies.
 */
package app.epg.guide;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ExtendedMetaData;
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
    /** The asset type of the channel (its data's type). */
    public final String type;
    public final long number;
    /**
     * Not final: the only field that can be changed after construction.
     */
    public String region;
    public final String imageId;
    public final String imageVersion;
    /** The offers that give access to the channel. */
    public final List<OfferInfo> offerInfos;
    /** A free channel plays out of home as well. */
    public final boolean isFree;
    public final String network;
    /** The media class of the channel's streams (tv when not given). */
    public final String mediaClass;
    /** The id of the channel's media (its streams and thumbnails): the channel id. */
    public final String mediaId;

    public Channel(ChannelData data) {
        this.data = data;
        this.id = data.id;
        this.name = data.name;
        this.type = data.type;
        this.number = data.channel_number;
        this.region = data.region;
        this.imageId = data.image_id;
        this.imageVersion = data.image_version;
        this.offerInfos = data.offers;
        this.isFree = data.is_free;
        this.network = data.network;
        this.mediaClass = data.media_class;
        // Holds the same value as id.
        this.mediaId = data.id;
    }

    /**
     * The media class the channel's streams use instead of its own ("em_media_class_override"
     * metadata), or "" when none.
     */
    public String getMediaClassOverride() {
        // A null attribute list and null entries are skipped. Names are matched ignoring case, and
        // the first match with a non-null value wins even if later ones exist.
        if (data.extended_metadata_attribute != null) {
            for (ExtendedMetaData attribute : data.extended_metadata_attribute) {
                if (attribute != null && "em_media_class_override".equalsIgnoreCase(attribute.field_name)
                        && attribute.field_value != null) {
                    return attribute.field_value;
                }
            }
        }
        // Returns an empty string rather than null, so callers can test isEmpty() without a null
        // check.
        return "";
    }

    /** The market codes (DMA, MDA) a branded channel is offered in. */
    public List<String> getBrandedHierarchyLevels() {
        return data.branded_hierarchy_levels;
    }

    public boolean isBranded() {
        return data.is_branded;
    }

    @Override
    public String toString() {
        // For example "5 News (c5, r1)".
        return number + " " + name + " (" + id + ", " + region + ")";
    }
}
