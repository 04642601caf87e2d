/*
 * Bundles one series id with a list of recording devices and a list of per-channel update entries,
 * each of type UpdateSeriesChannelInfo. Gson maps the fields from snake_case keys, and Parcelable
 * lets the request pass between Android components. equals and hashCode cover all three fields,
 * and list equality depends on element order and on each element's own equals. The parcel write
 * and the Parcel constructor must keep the same field order.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.text.TextBuilder;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Contains multiple requests for updating a series recording for given series and channel. */
@ApiModel(description = "Contains multiple requests for updating a series recording for given series and channel.")
public class UpdateSeriesRecording implements Parcelable {
  @SerializedName("series_id")
  public String seriesId = "";

  /**
   * Starts as an empty list so a freshly built request has no null lists, although Gson or a
   * parcel can still replace it with null.
   */
  @SerializedName("recording_devices")
  public List<RecordingDevices> recordingDevices = new ArrayList<>();

  @SerializedName("update_series_channel_info")
  public List<UpdateSeriesChannelInfo> updateSeriesChannelInfos = new ArrayList<>();

  public UpdateSeriesRecording() {}

  public final String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // For a list, toString joins each element's multi-line text; this indents every inner line by
    // four spaces under the field label.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o != null && UpdateSeriesRecording.class == o.getClass()) {
      UpdateSeriesRecording updateSeriesRecording = (UpdateSeriesRecording) o;
      // True only when the id and both lists are equal; two lists are equal only when they have
      // the same elements in the same order.
      return !(!Objects.equals(this.seriesId, updateSeriesRecording.seriesId)
          || !Objects.equals(this.recordingDevices, updateSeriesRecording.recordingDevices)
          || !Objects.equals(this.updateSeriesChannelInfos, updateSeriesRecording.updateSeriesChannelInfos));
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.seriesId, this.recordingDevices, this.updateSeriesChannelInfos);
  }

  @Override
  public String toString() {
    return TextBuilder.builderOf("class UpdateSeriesRecording {\n", "    seriesId: ")
        .append(indent(this.seriesId))
        .append("\n")
        .append("    recordingDevices: ")
        .append(indent(this.recordingDevices))
        .append("\n")
        .append("    updateSeriesChannelInfos: ")
        .append(indent(this.updateSeriesChannelInfos))
        .append("\n")
        .append("}")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(seriesId);
    // writeValue writes a List element by element, and each Parcelable element is written with its
    // class name so it can be rebuilt when read.
    dest.writeValue(recordingDevices);
    dest.writeValue(updateSeriesChannelInfos);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<UpdateSeriesRecording> CREATOR = new Parcelable.Creator<UpdateSeriesRecording>() {
    @Override
    public UpdateSeriesRecording createFromParcel(Parcel source) {
      return new UpdateSeriesRecording(source);
    }

    @Override
    public UpdateSeriesRecording[] newArray(int size) {
      return new UpdateSeriesRecording[size];
    }
  };

  public UpdateSeriesRecording(Parcel in) {
    this.seriesId = (String) in.readValue(null);
    // A class loader is needed to find the Parcelable element classes by name. readValue returns a
    // List, and the cast assumes the elements were written by writeToParcel above.
    this.recordingDevices = (List<RecordingDevices>) in.readValue(RecordingDevices.class.getClassLoader());
    this.updateSeriesChannelInfos = (List<UpdateSeriesChannelInfo>) in.readValue(UpdateSeriesChannelInfo.class.getClassLoader());
  }
}
