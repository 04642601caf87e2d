/*
 * Holds buffering statistics as a total duration and an occurrence count, both starting at zero
 * and serialized under Gson keys. PlaybackEndedEvent adds the tracker's instance to its payload.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

public class BufferingInfo extends CachedJsonObject {

    @SerializedName("buffering_duration_total")
    public long BufferingDurationTotalSeconds = 0;

    @SerializedName("buffering_occurences")
    public int BufferingOccurrences = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BufferingInfo that = (BufferingInfo) o;
        // Objects.equals boxes the primitives, so this is a plain comparison of the two numbers.
        return Objects.equals(BufferingDurationTotalSeconds, that.BufferingDurationTotalSeconds) &&
                Objects.equals(BufferingOccurrences, that.BufferingOccurrences);
    }

    @Override
    public int hashCode() {
        return Objects.hash(BufferingDurationTotalSeconds, BufferingOccurrences);
    }
}
