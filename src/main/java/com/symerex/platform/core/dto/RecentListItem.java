/*
 * Describes one recent item as a Gson-mapped record that can also travel as an Android Parcel: its
 * category, reference and series ids, creation time, completion flag, durations, stream position
 * and percent completed. equals, hashCode and toString cover all thirteen public fields.
 * writeToParcel and the Parcel constructor move those fields in one fixed order that both must
 * keep.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * This object represents the details of a recent item
 */
public class RecentListItem implements Parcelable {

  @SerializedName("category")
  public String category = "";

  /**
   * Boxed, so it can be null after unparceling; unboxing it needs a null check.
   */
  @SerializedName("completed")
  public Boolean completed = false;

  /**
   * A Long, unlike most neighbouring fields, so a JSON number maps here directly, while Gson fails
   * on a non-numeric value for this key.
   */
  @SerializedName("creation_time")
  public Long creationTime = 0L;

  /**
   * The stream position, duration and percent completed are held as strings. Any arithmetic on
   * them needs parsing first, and a missing key leaves an empty string.
   */
  @SerializedName("current_stream_position")
  public String currentStreamPosition = "";

  @SerializedName("duration")
  public String duration = "";

  @SerializedName("duration_watched")
  public Long durationWatched = 0L;

  @SerializedName("em_format")
  public String emFormat = "";

  @SerializedName("percent_completed")
  public String percentCompleted = "";

  @SerializedName("recent_id")
  public String recentId = "";

  @SerializedName("ref_id")
  public String refId = "";

  @SerializedName("ref_type")
  public String refType = "";

  @SerializedName("series_id")
  public String seriesId = "";

  @SerializedName("shared_ref_id")
  public String sharedRefId = "";


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || RecentListItem.class != o.getClass()) {
      return false;
    }
    RecentListItem recentListItem = (RecentListItem) o;
    // The Long fields compare by numeric value and the string fields by exact text, so a
    // percentCompleted of "50" and one of "50.0" make two items unequal.
    return Objects.equals(this.category, recentListItem.category) &&
        Objects.equals(this.completed, recentListItem.completed) &&
        Objects.equals(this.creationTime, recentListItem.creationTime) &&
        Objects.equals(this.currentStreamPosition, recentListItem.currentStreamPosition) &&
        Objects.equals(this.duration, recentListItem.duration) &&
        Objects.equals(this.durationWatched, recentListItem.durationWatched) &&
        Objects.equals(this.emFormat, recentListItem.emFormat) &&
        Objects.equals(this.percentCompleted, recentListItem.percentCompleted) &&
        Objects.equals(this.recentId, recentListItem.recentId) &&
        Objects.equals(this.refId, recentListItem.refId) &&
        Objects.equals(this.refType, recentListItem.refType) &&
        Objects.equals(this.seriesId, recentListItem.seriesId) &&
        Objects.equals(this.sharedRefId, recentListItem.sharedRefId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(category, completed, creationTime, currentStreamPosition, duration, durationWatched, emFormat, percentCompleted, recentId, refId, refType, seriesId, sharedRefId);
  }

  /**
   * Null prints as null, and four spaces follow every line break; for example a then a line break
   * then b becomes a, a line break, four spaces and b.
   */
  public final String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public String toString() {
    return "class RecentListItem {\n"+
        "    category: " + formatValue(category) + "\n" +
        "    completed: " + formatValue(completed) + "\n" +
        "    creationTime: " + formatValue(creationTime) + "\n" +
        "    currentStreamPosition: " + formatValue(currentStreamPosition) + "\n" +
        "    duration: " + formatValue(duration) + "\n" +
        "    durationWatched: " + formatValue(durationWatched) + "\n" +
        "    emFormat: " + formatValue(emFormat) + "\n" +
        "    percentCompleted: " + formatValue(percentCompleted) + "\n" +
        "    recentId: " + formatValue(recentId) + "\n" +
        "    refId: " + formatValue(refId) + "\n" +
        "    refType: " + formatValue(refType) + "\n" +
        "    seriesId: " + formatValue(seriesId) + "\n" +
        "    sharedRefId: " + formatValue(sharedRefId) + "\n" +
        "}";
  }


  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the thirteen fields in declaration order. The type tag for each Long is kept, so the
   * (Long) casts in the Parcel constructor succeed only while both sides use this order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(category);
    dest.writeValue(completed);
    dest.writeValue(creationTime);
    dest.writeValue(currentStreamPosition);
    dest.writeValue(duration);
    dest.writeValue(durationWatched);
    dest.writeValue(emFormat);
    dest.writeValue(percentCompleted);
    dest.writeValue(recentId);
    dest.writeValue(refId);
    dest.writeValue(refType);
    dest.writeValue(seriesId);
    dest.writeValue(sharedRefId);
  }

  public RecentListItem() {
  }

  /**
   * Reads the thirteen values back by position. A written null replaces the declared default, so
   * completed or creationTime can be null on a rebuilt item.
   */
  public RecentListItem(Parcel in) {
    this.category = (String) in.readValue(null);
    this.completed = (Boolean) in.readValue(null);
    this.creationTime = (Long) in.readValue(null);
    this.currentStreamPosition = (String) in.readValue(null);
    this.duration = (String) in.readValue(null);
    this.durationWatched = (Long) in.readValue(null);
    this.emFormat = (String) in.readValue(null);
    this.percentCompleted = (String) in.readValue(null);
    this.recentId = (String) in.readValue(null);
    this.refId = (String) in.readValue(null);
    this.refType = (String) in.readValue(null);
    this.seriesId = (String) in.readValue(null);
    this.sharedRefId = (String) in.readValue(null);
  }

  /**
   * Android looks this field up by the name CREATOR to rebuild items from a parcel; newArray
   * returns an array of the requested size with every slot null.
   */
  public static final Parcelable.Creator<RecentListItem> CREATOR = new Parcelable.Creator<RecentListItem>() {
    @Override
    public RecentListItem createFromParcel(Parcel source) {
      return new RecentListItem(source);
    }

    @Override
    public RecentListItem[] newArray(int size) {
      return new RecentListItem[size];
    }
  };
}
