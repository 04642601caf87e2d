/*
 * Describes one blackout policy as a Gson-mapped record: an Actions object, lists of device types
 * and features, a policy type string, and the Date values applyPolicyAt and removePolicyAt.
 * writeToParcel writes the six fields in declaration order, and the Parcel constructor reads them
 * back in that same order. equals, hashCode and toString use the same six fields.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * This object represents the Range API blackout policy details
 */
@ApiModel(description = "Range API blackout policy details.")
public class RangeBlackoutPolicy implements Parcelable {

  @SerializedName("actions")
  public Actions actions = null;

  /**
   * Both dates start as null. How Gson turns the JSON value into a Date depends on the date format
   * configured on the Gson instance doing the parsing.
   */
  @SerializedName("applyPolicyAt")
  public Date applyPolicyAt = null;

  @SerializedName("deviceTypes")
  public List<String> deviceTypes = new ArrayList<String>();

  @SerializedName("features")
  public List<String> features = new ArrayList<String>();

  @SerializedName("policyType")
  public String policyType = "";

  @SerializedName("removePolicyAt")
  public Date removePolicyAt = null;


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || RangeBlackoutPolicy.class != o.getClass()) {
      return false;
    }
    RangeBlackoutPolicy rangeBlackoutPolicy = (RangeBlackoutPolicy) o;
    // deviceTypes and features compare as ordered lists, so the same strings in a different order
    // make two policies unequal. Dates compare by their exact millisecond value.
    return Objects.equals(this.actions, rangeBlackoutPolicy.actions) &&
        Objects.equals(this.applyPolicyAt, rangeBlackoutPolicy.applyPolicyAt) &&
        Objects.equals(this.deviceTypes, rangeBlackoutPolicy.deviceTypes) &&
        Objects.equals(this.features, rangeBlackoutPolicy.features) &&
        Objects.equals(this.policyType, rangeBlackoutPolicy.policyType) &&
        Objects.equals(this.removePolicyAt, rangeBlackoutPolicy.removePolicyAt);
  }

  @Override
  public int hashCode() {
    return Objects.hash(actions, applyPolicyAt, deviceTypes, features, policyType, removePolicyAt);
  }

  public final String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public String toString() {
    return "class RangeBlackoutPolicy {\n"+
        "    actions: " + formatValue(actions) + "\n" +
        "    applyPolicyAt: " + formatValue(applyPolicyAt) + "\n" +
        "    deviceTypes: " + formatValue(deviceTypes) + "\n" +
        "    features: " + formatValue(features) + "\n" +
        "    policyType: " + formatValue(policyType) + "\n" +
        "    removePolicyAt: " + formatValue(removePolicyAt) + "\n" +
        "}";
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(actions);
    dest.writeValue(applyPolicyAt);
    dest.writeValue(deviceTypes);
    dest.writeValue(features);
    dest.writeValue(policyType);
    dest.writeValue(removePolicyAt);
  }

  public RangeBlackoutPolicy() {
  }

  public RangeBlackoutPolicy(Parcel in) {
    this.actions = (Actions) in.readValue(Actions.class.getClassLoader());
    // Date has no dedicated parcel type, so writeValue stores it through Java serialization, and
    // this read returns a new Date holding the same time.
    this.applyPolicyAt = (Date) in.readValue(Date.class.getClassLoader());
    // The string lists need no class loader. The cast checks only that a list came back, not the
    // types of its elements.
    this.deviceTypes = (List<String>) in.readValue(null);
    this.features = (List<String>) in.readValue(null);
    this.policyType = (String) in.readValue(null);
    this.removePolicyAt = (Date) in.readValue(Date.class.getClassLoader());
  }

  public static final Parcelable.Creator<RangeBlackoutPolicy> CREATOR = new Parcelable.Creator<RangeBlackoutPolicy>() {
    @Override
    public RangeBlackoutPolicy createFromParcel(Parcel source) {
      return new RangeBlackoutPolicy(source);
    }

    @Override
    public RangeBlackoutPolicy[] newArray(int size) {
      return new RangeBlackoutPolicy[size];
    }
  };
}
