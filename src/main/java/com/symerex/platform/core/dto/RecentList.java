/*
 * Holds the recent-item list mapped from the JSON key recentlist_items and carries it between
 * Android components as a Parcel. The whole list is written and read as a single parcel value.
 * Equality and hashing follow the list's own ordered, element-by-element rules.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This object represents the list of recent items
 */
@ApiModel(description = "List of recent items.")
public class RecentList implements Parcelable {

  @SerializedName("recentlist_items")
  public List<RecentListItem> recentlistItems = new ArrayList<RecentListItem>();


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || RecentList.class != o.getClass()) {
      return false;
    }
    RecentList recentList = (RecentList) o;
    return Objects.equals(this.recentlistItems, recentList.recentlistItems);
  }

  @Override
  public int hashCode() {
    return Objects.hash(recentlistItems);
  }

  @Override
  public String toString() {
    return "class RecentList {\n"+
        "    recentlistItems: " + (recentlistItems == null ? "null" : recentlistItems.toString().replace("\n", "\n    ")) + "\n" +
        "}";
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(recentlistItems);
  }

  public RecentList() {
  }

  public RecentList(Parcel in) {
    // Each RecentListItem is rebuilt through that class's loader. An empty list comes back empty,
    // and a written null comes back null.
    this.recentlistItems = (List<RecentListItem>) in.readValue(RecentListItem.class.getClassLoader());
  }

  public static final Parcelable.Creator<RecentList> CREATOR = new Parcelable.Creator<RecentList>() {
    @Override
    public RecentList createFromParcel(Parcel source) {
      return new RecentList(source);
    }

    @Override
    public RecentList[] newArray(int size) {
      return new RecentList[size];
    }
  };
}
