/*
 * Describes a request to record a series: a series id, recording devices, per-channel settings and
 * a client device id. It round-trips through Gson by the annotated keys and through Android
 * parcels, where writeToParcel and the Parcel constructor keep the same four-value order. equals
 * and hashCode compare the lists element by element in order, so each CreateSeriesChannelInfo's
 * own equals decides list equality.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "Create Series Recording Info Objects")
public class CreateSeriesRecording implements Parcelable {

    @SerializedName("series_id")
    public String seriesId = "";

    /**
     * Each element is a RecordingDevices constant, which Gson writes through that enum's adapter,
     * for example NETPVR as "netpvr".
     */
    @SerializedName("recording_devices")
    public List<RecordingDevices> recordingDevices = new ArrayList<>();

    @SerializedName("create_series_channel_info")
    public List<CreateSeriesChannelInfo> createSeriesChannelInfos = new ArrayList<>();

    @SerializedName("client_device_id")
    public String clientDeviceId = "";


    public CreateSeriesRecording() {
    }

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
        if (o == null || CreateSeriesRecording.class != o.getClass()) {
            return false;
        }
        CreateSeriesRecording createSeriesRecording = (CreateSeriesRecording) o;
        return Objects.equals(this.seriesId, createSeriesRecording.seriesId) &&
                Objects.equals(this.recordingDevices, createSeriesRecording.recordingDevices) &&
                Objects.equals(this.createSeriesChannelInfos, createSeriesRecording.createSeriesChannelInfos) &&
                Objects.equals(this.clientDeviceId, createSeriesRecording.clientDeviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(seriesId, recordingDevices, createSeriesChannelInfos, clientDeviceId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateSeriesRecording {\n");

        sb.append("    seriesId: ").append(indent(seriesId)).append("\n");
        // A list prints its elements' toString; each newline in a nested CreateSeriesChannelInfo
        // gains four spaces here, so its fields, already at four spaces, end up at eight under
        // this label.
        sb.append("    recordingDevices: ").append(indent(recordingDevices)).append("\n");
        sb.append("    createSeriesChannelInfos: ").append(indent(createSeriesChannelInfos)).append("\n");
        sb.append("    clientDeviceId: ").append(indent(clientDeviceId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(seriesId);
            // The list goes into the parcel element by element: enum elements are written as
            // serializable values, and channel infos as parcelables tagged with their class name.
            dest.writeValue(recordingDevices);
            dest.writeValue(createSeriesChannelInfos);
        dest.writeValue(clientDeviceId);
    }

    public CreateSeriesRecording(Parcel in) {
            seriesId = (String) in.readValue(null);
        // Passing the element class's loader lets readValue resolve the class names stored with
        // the list's items; the unchecked cast relies on the parcel having been written by
        // writeToParcel above.
        recordingDevices = (List<RecordingDevices>) in.readValue(RecordingDevices.class.getClassLoader());
        createSeriesChannelInfos = (List<CreateSeriesChannelInfo>) in.readValue(CreateSeriesChannelInfo.class.getClassLoader());
        clientDeviceId = (String) in.readValue(null);
    }

    public static final Creator<CreateSeriesRecording> CREATOR = new Creator<CreateSeriesRecording>() {
        @Override
        public CreateSeriesRecording createFromParcel(Parcel in) {
            return new CreateSeriesRecording(in);
        }

        @Override
        public CreateSeriesRecording[] newArray(int size) {
            return new CreateSeriesRecording[size];
        }
    };

}
