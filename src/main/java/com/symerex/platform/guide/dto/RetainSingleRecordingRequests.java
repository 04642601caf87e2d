/*
 * Wraps a list of RetainSingleRecordingRequest objects for JSON under the
 * retain_single_recording_request key and for Android parcels. The single list field drives
 * everything. equals and hashCode defer to List equality, which compares items in order through
 * their own equals. toString nests each item's multi-line text under one label.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "Contains list of retain single recording request objects.")
public class RetainSingleRecordingRequests implements Parcelable {

    @SerializedName("retain_single_recording_request")
    public List<RetainSingleRecordingRequest> retainSingleRecordingRequests = new ArrayList<>();


    public RetainSingleRecordingRequests() {
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || RetainSingleRecordingRequests.class != o.getClass()) {
            return false;
        }
        RetainSingleRecordingRequests retainSingleRecordingRequests = (RetainSingleRecordingRequests) o;
        return Objects.equals(this.retainSingleRecordingRequests, retainSingleRecordingRequests.retainSingleRecordingRequests);
    }

    @Override
    public int hashCode() {
        return Objects.hash(retainSingleRecordingRequests);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RetainSingleRecordingRequests {\n");

        // Each item's toString lines gain four spaces here, so an item's fields print at eight
        // spaces under this label.
        sb.append("    retainSingleRecordingRequest: ").append(toIndentedString(retainSingleRecordingRequests)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a parcel list; each item is a Parcelable, so it is stored with its class name
        // followed by its own writeToParcel output.
        dest.writeValue(retainSingleRecordingRequests);
    }

    public RetainSingleRecordingRequests(Parcel in) {
        // The item class's loader lets readValue find RetainSingleRecordingRequest by the stored
        // name and rebuild each item through its CREATOR.
        retainSingleRecordingRequests = (List<RetainSingleRecordingRequest>) in.readValue(RetainSingleRecordingRequest.class.getClassLoader());
    }

    public static final Parcelable.Creator<RetainSingleRecordingRequests> CREATOR = new Parcelable.Creator<RetainSingleRecordingRequests>() {
        @Override
        public RetainSingleRecordingRequests createFromParcel(Parcel in) {
            return new RetainSingleRecordingRequests(in);
        }

        @Override
        public RetainSingleRecordingRequests[] newArray(int size) {
            return new RetainSingleRecordingRequests[size];
        }
    };

}
