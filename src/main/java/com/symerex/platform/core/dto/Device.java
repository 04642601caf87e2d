/*
 * Describes a device audience entry: a description, a match string and a list of device type
 * strings. It is mapped by Gson and passable through a Parcel, and equality, hashing, toString and
 * the Parcel code all cover these three fields in one order.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "Specific Device Audience information.")
public class Device implements Parcelable {
    @SerializedName("description")
    public String description = "";
    @SerializedName("match")
    public String match = "";
    @SerializedName("deviceTypes")
    public List<String> deviceTypes = new ArrayList<>();

    public Device() {
    }

    /**
     * Indents lines after the first by four spaces and prints null as "null". A list of strings
     * prints on one line unless its elements contain newlines.
     */
    public final String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Device device = (Device) o;
        // List equality compares elements pairwise in order, so the same device types in a
        // different order make two Devices unequal.
        return Objects.equals(this.description, device.description) &&
                Objects.equals(this.match, device.match) &&
                Objects.equals(this.deviceTypes, device.deviceTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, match, deviceTypes);
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class Device {\n");

        sb.append("    description: ").append(indent(description)).append("\n");
        sb.append("    match: ").append(indent(match)).append("\n");
        sb.append("    deviceTypes: ").append(indent(deviceTypes)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(description);
        dest.writeValue(match);
        // A list of strings goes through writeValue element by element and reads back as an
        // ArrayList.
        dest.writeValue(deviceTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Device(Parcel in) {
        this.description = (String) in.readValue(null);
        this.match = (String) in.readValue(null);
        // A null class loader suffices because the list holds only Strings.
        this.deviceTypes = (List<String>) in.readValue(null);
    }

    /**
     * Android uses this static field to rebuild Device objects from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
