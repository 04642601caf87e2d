/*
 * Wraps a single access token string as a Gson-mapped, Parcelable request body. Equality, hashing
 * and parceling all rest on that one field.
 */
package com.symerex.platform.identity.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Authorization to switch profiles.")
public class SwitchProfileRequest implements Parcelable {
  @SerializedName("access_token")
  public String accessToken = "";

  public SwitchProfileRequest() {}

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || SwitchProfileRequest.class != o.getClass()) {
      return false;
    }
    SwitchProfileRequest switchProfileRequest = (SwitchProfileRequest) o;
    // Objects.equals treats two null tokens as equal, and Objects.hash below gives them the same
    // hash.
    return Objects.equals(this.accessToken, switchProfileRequest.accessToken);
  }

  @Override
  public int hashCode() {
    return Objects.hash(accessToken);
  }


  @Override
  public String toString() {
    // The indent step is done inline here: a null token prints as null, and each newline in it
    // gains four spaces.
    StringBuilder sb = new StringBuilder();
    sb.append("class SwitchProfileRequest {\n");

    // indent continuation lines of the value by 4 spaces
    sb.append("    accessToken: ")
        .append(accessToken == null ? "null" : accessToken.toString().replace("\n", "\n    "))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // One value is written and one is read back in the Parcel constructor; if fields are added,
    // the count and order must stay in step.
    out.writeValue(accessToken);
  }

  public static final Creator<SwitchProfileRequest> CREATOR = new Creator<SwitchProfileRequest>() {
    public SwitchProfileRequest createFromParcel(Parcel in) {
      return new SwitchProfileRequest(in);
    }

    public SwitchProfileRequest[] newArray(int size) {
      return new SwitchProfileRequest[size];
    }
  };

  public SwitchProfileRequest(Parcel in) {
    this.accessToken = (String) in.readValue(null);
  }
}
