/*
 * Holds a series from the lineup: its text and ids, its genres and the inventory ids of its coming
 * airings.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of the lineup, with its latest episode's values.
 */
public class SeriesData {
    public String id;
    public String name;
    public String description;
    public String type;
    public String network;
    public String provider_id;
    public String shared_ref_id;
    public long latest_duration;
    public long latest_original_air_date;
    public long start_of_availability;
    public List<String> genre_list = new ArrayList<>();
    /** The airings still to come. */
    public LiveChildren live_children = new LiveChildren();

    /**
     * The series' airings still to come, by inventory (program) id.
     */
    public static class LiveChildren {
        /**
         * Starts empty, so a series with no coming airings gives an empty list rather than null.
         */
        public List<String> inventory_ids_list = new ArrayList<>();
    }
}
