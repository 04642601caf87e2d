/*
 * Describes one lineup channel with its numbering, images, SKU and offer links, and the playback
 * features it allows (catch-up, start-over, timeshift, recording). Gson fills the snake_case
 * fields directly by name.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of the lineup, as the guide search returns it for ref_types=channel.
 */
public class ChannelData {
    public String id;
    public String name;
    public String type;
    public long channel_number;
    public String call_sign;
    public String region;
    public String image_id;
    public String image_version;
    public List<ImageData> images = new ArrayList<>();
    public List<String> sku_ids = new ArrayList<>();
    /**
     * Unlike the other lists, offers has no initial value, so it is null rather than empty when
     * the JSON omits it.
     */
    public List<OfferInfo> offers;
    public boolean is_catchup_enabled;
    public long catchup_duration;
    public boolean is_startover_enabled;
    public boolean is_timeshift_enabled;
    public long timeshift_duration;
    public boolean is_recording_enabled;
    public List<ExtendedMetaData> extended_metadata_attribute = new ArrayList<>();
    public boolean is_free;
    public String network;
    public String media_class;
    public boolean is_branded;
    public List<String> branded_hierarchy_levels = new ArrayList<>();
}
