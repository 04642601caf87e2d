/*
 * Carries an error code, message and detail as a Gson-mapped, Parcelable value object. The three
 * strings travel under snake_case JSON keys, are written to and read from a parcel in one order,
 * and take part together in equals, hashCode and toString.
 */
package com.symerex.platform.identity.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Returned when there is an application error processing the request.")
public class ErrorWrapper implements Parcelable {
  /**
   * Fields default to empty strings. equals, hashCode and indent also accept null values, so a
   * null field compares, hashes and prints without error.
   */
  @SerializedName("error_code")
  public String errorCode = "";

  @SerializedName("error_message")
  public String errorMessage = "";

  @SerializedName("error_detail")
  public String errorDetail = "";

  public ErrorWrapper() {}

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || ErrorWrapper.class != o.getClass()) {
      return false;
    }
    ErrorWrapper errorWrapper = (ErrorWrapper) o;
    // Objects.equals counts two null fields as equal, matching Objects.hash, which gives null a
    // fixed hash.
    return Objects.equals(this.errorCode, errorWrapper.errorCode) &&
        Objects.equals(this.errorMessage, errorWrapper.errorMessage) &&
        Objects.equals(this.errorDetail, errorWrapper.errorDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(errorCode, errorMessage, errorDetail);
  }


  @Override
  public String toString() {

    String sb = "class ErrorWrapper {\n" +
        "    errorCode: " + indent(errorCode) + "\n" +
        "    errorMessage: " + indent(errorMessage) + "\n" +
        "    errorDetail: " + indent(errorDetail) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // Example: a detail of "x\ny" prints as "x\n    y" inside the block toString builds.
    return o.toString().replace("\n", "\n    ");
  }



  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The write order must stay in step with the three reads in the Parcel constructor; adding a
    // field means adding it at the same position in both.
    out.writeValue(errorCode);
    out.writeValue(errorMessage);
    out.writeValue(errorDetail);
  }

  public static final Creator<ErrorWrapper> CREATOR = new Creator<ErrorWrapper>() {
    public ErrorWrapper createFromParcel(Parcel in) {
      return new ErrorWrapper(in);
    }

    public ErrorWrapper[] newArray(int size) {
      return new ErrorWrapper[size];
    }
  };

  public ErrorWrapper(Parcel in) {
    // Each read casts to String; an order mismatch with writeToParcel would surface here as a
    // ClassCastException or as values landing in the wrong fields.
    this.errorCode = (String) in.readValue(null);
    this.errorMessage = (String) in.readValue(null);
    this.errorDetail = (String) in.readValue(null);
  }
}
