/*
 * Holds the values that all members of a shared reference share: ids, series name, network, year,
 * first air date and genres.
 */
package com.symerex.client.rest.data.sharedref;

import java.util.ArrayList;
import java.util.List;

/**
 * The values a shared reference has of its own: the title it stands for.
 */
public class SharedRefBaseObject {
    public String id;
    public String series_id;
    public String series_name;
    public String network;
    public String year;
    public long original_air_date;
    public List<String> genre_list = new ArrayList<>();
}
