/*
 * Holds one server answer that carries two RecordingsResponse values, one for individual
 * recordings and one for series rules, which Gson fills from JSON keys.
 */
package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

/**
 * All of the user's recordings: the individual recordings in one part and the series recording
 * rules in the other.
 */
public class AllRecordingsResponse {
    public RecordingsResponse recordings;

    /**
     * The JSON key is snake_case, so this annotation maps it onto the camel-case field.
     */
    @SerializedName("series_recordings")
    public RecordingsResponse seriesRecordings;
}
