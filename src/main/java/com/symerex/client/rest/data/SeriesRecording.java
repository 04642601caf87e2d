/*
 * Holds one series recording rule as the server sends it, with its ids, status, options and
 * creation time.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A series recording rule: the series it records on one channel (or on all channels), and
 * its options.
 */
public class SeriesRecording {
    public String id;
    public String series_id;
    public String series_name;
    public String name;
    public String channel_id;
    public String profile_id;
    public String shared_ref_id;
    public String recording_status;
    /**
     * The post-roll duration is text, not a number, so parse it before doing any arithmetic with
     * it.
     */
    public String post_roll_duration;
    /**
     * Both flags read false when the server leaves them out.
     */
    public boolean allow_repeat_recording;
    public boolean is_series_across_all_channels;
    public long creation_time;
    public List<String> genre_list = new ArrayList<>();
}
