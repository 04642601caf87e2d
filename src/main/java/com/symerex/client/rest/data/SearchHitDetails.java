/*
 * Pairs a hit's ref type and id with its item. Readers pick the member of result that matches
 * ref_type; the other members stay null.
 */
package com.symerex.client.rest.data;

/**
 * One hit of a guide search: its ref type and id and the item itself in result.
 */
public class SearchHitDetails {
    public String ref_type;
    public String ref_id;
    public Result result;

    /**
     * The item of a hit; the member that matches the hit's ref type is set.
     */
    public static class Result {
        public ProgramData program;
        public ChannelData channel;
        public VideoOnDemandData vod;
        public SeriesData series;
    }
}
