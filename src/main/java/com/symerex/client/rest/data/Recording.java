/*
 * Serves both as the JSON shape of a recording and as the entity stored by ObjectBox. The scalar
 * fields are the stored properties, and objectBoxId is the store key.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An individual cloud recording of a program: what was recorded, when, its state
 * ("scheduled", "ongoing", "completed", "partial", "failed", ...) and until when it is kept. Times
 * are in seconds.
 */
public class Recording {
    /**
     * The row id in the on-device recording database (RecordingDatabase); 0 until stored. Not sent
     * or read over the wire.
     */
    public transient long objectBoxId;
    /**
     * A null string field is left out of the stored row, because RecordingCursor.put passes 0 as
     * its property id.
     */
    public String id;
    public String program_id;
    public String channel_id;
    public String backend_channel_id;
    public String series_id;
    public String series_name;
    public String shared_ref_id;
    public String profile_id;
    public String name;
    public String description;
    public String media_id;
    public String ref_type;
    public String ref_id;
    public String season_number;
    public String episode_number;
    /**
     * Timestamps are primitive longs, so a value missing from the JSON becomes 0 and is stored as
     * 0.
     */
    public long start_time;
    public long end_time;
    public long recording_start_time;
    public long recording_end_time;
    public long expiry_time;
    public long original_air_date;
    public long creation_time;
    public String recording_status;
    public String post_roll_duration;
    public String sku_id;
    public String rec_uid;
    public String _category;
    public boolean is_catchup_enabled;
    public boolean is_startover_enabled;
    /**
     * The three lists are not in the ObjectBox model. A recording read back from the database
     * therefore has them empty, from these initialisers, not holding what the server sent.
     */
    public List<String> genre_list = new ArrayList<>();
    public List<String> provider_networks = new ArrayList<>();
    public List<ExtendedMetaData> extended_metadata_attribute = new ArrayList<>();
}
