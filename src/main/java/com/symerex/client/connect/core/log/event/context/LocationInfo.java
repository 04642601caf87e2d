/*
 * Wraps one location-validity string, serialized as "valid_location" and defaulting to "NA", with
 * equality and hashing based on that field.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

public class LocationInfo extends CachedJsonObject {

    @SerializedName("valid_location")
    public String ValidLocation = "NA";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationInfo that = (LocationInfo) o;
        return Objects.equals(ValidLocation, that.ValidLocation);
    }

    /**
     * Objects.hash over one value gives 31 plus that value's hash, or 31 when it is null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ValidLocation);
    }
}
