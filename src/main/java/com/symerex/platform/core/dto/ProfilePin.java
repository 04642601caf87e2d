/*
 * Wraps a single PIN string so Gson can map it under the key pin and Android can pass it between
 * components as a Parcel. equals, hashCode and the parcel all depend on that one value.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/**
 * This object represents the pin details for user profile
 */
@ApiModel(description = "Pin details for user profile")
public class ProfilePin implements Parcelable {

  @SerializedName("pin")
  public String pin = "";

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || ProfilePin.class != o.getClass()) {
      return false;
    }
    ProfilePin profilePin = (ProfilePin) o;
    return Objects.equals(this.pin, profilePin.pin);
  }

  @Override
  public int hashCode() {
    return Objects.hash(pin);
  }

  @Override
  public String toString() {
    // A null pin prints as null, and four spaces follow each line break so the dump stays
    // indented.
    return "class ProfilePin {\n"+
        "    pin: " + (pin == null ? "null" : pin.replace("\n", "\n    ")) + "\n" +
        "}";
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(pin);
  }

  public ProfilePin() {
  }

  /**
   * Reads back the single value that writeToParcel wrote; a written null replaces the empty-string
   * default.
   */
  public ProfilePin(Parcel in) {
    this.pin = (String) in.readValue(null);
  }

  public static final Parcelable.Creator<ProfilePin> CREATOR = new Parcelable.Creator<ProfilePin>() {
    @Override
    public ProfilePin createFromParcel(Parcel source) {
      return new ProfilePin(source);
    }

    @Override
    public ProfilePin[] newArray(int size) {
      return new ProfilePin[size];
    }
  };
}
