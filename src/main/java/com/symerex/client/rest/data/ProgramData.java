/*
 * Holds one guide programme entry exactly as the JSON names it, including its series and episode
 * details and the playback features allowed for it. None of the list fields has an initial value,
 * so each is null when the answer omits it, while the primitive fields default to 0 or false.
 */
package com.symerex.client.rest.data;

import java.util.List;

/**
 * One airing of a program on a channel, as the guide API returns it. Times are in seconds.
 */
public class ProgramData {
    public String id;
    public String name;
    public String description;
    public String type;
    public String channel_id;
    public long linked_channel_number;
    public long start_time;
    public long end_time;
    /**
     * duration is read as sent and is not derived here from start_time and end_time.
     */
    public long duration;
    public long start_of_availability;
    public long original_air_date;
    public String year;
    public String series_id;
    public String series_name;
    /**
     * Season and episode numbers are kept as strings, as they arrive.
     */
    public String season_number;
    public String episode_number;
    public String shared_ref_id;
    public List<String> sku_ids;
    public List<String> category;
    public List<String> genre_list;
    public String subcategory;
    public List<String> provider_networks;
    public List<ExtendedMetaData> extended_metadata_attribute;
    public boolean is_recording_enabled;
    public boolean is_catchup_enabled;
    public long catchup_duration;
    public boolean is_startover_enabled;
    public boolean is_timeshift_enabled;
    public long timeshift_duration;
    public long suspension_time;
}
