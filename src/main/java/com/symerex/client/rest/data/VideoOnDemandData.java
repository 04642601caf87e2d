/*
 * Holds one video's metadata, its availability window, the SKUs and offers that sell it, its
 * images and its extended metadata.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A video on demand: a movie or an episode, with its series and where it can be played from.
 */
public class VideoOnDemandData {
    public String id;
    public String name;
    public String description;
    public String type;
    public String media_id;
    public String network;
    public String provider_id;
    public String series_id;
    public String series_name;
    public String shared_ref_id;
    /**
     * Season, episode and year arrive as strings, so parse them before comparing or sorting them
     * as numbers.
     */
    public String season_number;
    public String episode_number;
    public String year;
    public long duration;
    public long original_air_date;
    public long start_of_availability;
    public long end_of_availability;
    /**
     * These lists start empty, so a missing key gives an empty list rather than null.
     */
    public List<String> genre_list = new ArrayList<>();
    public List<String> sku_ids = new ArrayList<>();
    public List<OfferInfo> offers = new ArrayList<>();
    public List<ImageData> images = new ArrayList<>();
    public List<ExtendedMetaData> extended_metadata_attribute = new ArrayList<>();
}
