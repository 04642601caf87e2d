/*
 * Holds one scheduled airing's ids (program, series, shared ref and channel) and its start and end
 * times.
 */
package com.symerex.client.rest.data;

/**
 * An episode a series recording rule will record: the program and when it airs.
 */
public class ScheduledEpisode {
    public String program_id;
    public String series_id;
    public String shared_ref_id;
    public String channel_id;
    public long start_time;
    public long end_time;
}
