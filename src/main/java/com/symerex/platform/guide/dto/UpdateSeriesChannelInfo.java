/*
 * Holds the settings for one channel in a series-recording update: a post-roll duration, a channel
 * id and a flag for repeat recordings. Gson fills the fields from the snake_case JSON keys, and
 * Android parcels carry the object between components. equals and hashCode both use all three
 * fields, so two objects with the same values act as one key in sets and maps. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, or the values are read back
 * into the wrong fields.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.text.TextBuilder;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/** Represents update series request containing series and channel. */
@ApiModel(description = "Represents update series request containing series and channel.")
public class UpdateSeriesChannelInfo implements Parcelable {
  /**
   * The field is boxed, so it can be null after Gson reads an explicit JSON null or after a null
   * comes back out of a parcel, even though it starts at 0.
   */
  @SerializedName("post_roll_duration")
  public Integer postRollDuration = 0;

  @SerializedName("channel_id")
  public String channelId = "";

  @SerializedName("allow_repeat_recording")
  public Boolean allowRepeatRecording = false;

  public UpdateSeriesChannelInfo() {}

  /**
   * Returns "null" for null; otherwise adds four spaces after every newline so a nested multi-line
   * toString lines up under its label, e.g. "a\nb" becomes "a\n    b".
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
    // Compares the exact class, so an instance of a subclass never equals an instance of this
    // class.
    if (o != null && UpdateSeriesChannelInfo.class == o.getClass()) {
      UpdateSeriesChannelInfo updateSeriesChannelInfo = (UpdateSeriesChannelInfo) o;
      // The double negation is true only when all three fields match; Objects.equals treats two
      // nulls as equal.
      return !(!Objects.equals(this.postRollDuration, updateSeriesChannelInfo.postRollDuration)
          || !Objects.equals(this.channelId, updateSeriesChannelInfo.channelId)
          || !Objects.equals(this.allowRepeatRecording, updateSeriesChannelInfo.allowRepeatRecording));
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.postRollDuration, this.channelId, this.allowRepeatRecording);
  }

  @Override
  public String toString() {
    return TextBuilder.builderOf("class UpdateSeriesChannelInfo {\n", "    postRollDuration: ")
        .append(indent(this.postRollDuration))
        .append("\n")
        .append("    channelId: ")
        .append(indent(this.channelId))
        .append("\n")
        .append("    allowRepeatRecording: ")
        .append(indent(this.allowRepeatRecording))
        .append("\n")
        .append("}")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in the Parcel constructor.
    dest.writeValue(postRollDuration);
    dest.writeValue(channelId);
    dest.writeValue(allowRepeatRecording);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android looks up this static CREATOR to rebuild instances from a parcel; it hands the work to
   * the Parcel constructor.
   */
  public static final Parcelable.Creator<UpdateSeriesChannelInfo> CREATOR = new Parcelable.Creator<UpdateSeriesChannelInfo>() {
    @Override
    public UpdateSeriesChannelInfo createFromParcel(Parcel source) {
      return new UpdateSeriesChannelInfo(source);
    }

    @Override
    public UpdateSeriesChannelInfo[] newArray(int size) {
      return new UpdateSeriesChannelInfo[size];
    }
  };

  public UpdateSeriesChannelInfo(Parcel in) {
    // writeValue stores a type tag, so boxed primitives and strings read back without a class
    // loader, and a written null reads back as null.
    this.postRollDuration = (Integer) in.readValue(null);
    this.channelId = (String) in.readValue(null);
    this.allowRepeatRecording = (Boolean) in.readValue(null);
  }
}
