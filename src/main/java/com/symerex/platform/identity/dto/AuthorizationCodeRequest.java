/*
 * Holds five string fields as a Gson-mapped, Parcelable value object. @SerializedName ties each
 * field to its snake_case JSON key, and parcels write and read the same five strings in one fixed
 * order. equals and hashCode cover all five fields, and toString prints them with continuation
 * lines indented.
 */
package com.symerex.platform.identity.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Authorization code request.")
public class AuthorizationCodeRequest implements Parcelable {
  /**
   * Fields start as empty strings, so a new instance, or one Gson fills through the no-arg
   * constructor from JSON lacking a key, holds "" there rather than null.
   */
  @SerializedName("request_type")
  public String requestType = "";

  @SerializedName("client_id")
  public String clientId = "";

  @SerializedName("scope")
  public String scope = "";

  @SerializedName("access_token")
  public String accessToken = "";

  @SerializedName("grant_type")
  public String grantType = "";

  public AuthorizationCodeRequest() {}

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass instead of instanceof means a subclass instance never equals a base instance,
    // which keeps equals symmetric.
    if (o == null || AuthorizationCodeRequest.class != o.getClass()) {
      return false;
    }
    AuthorizationCodeRequest authorizationCodeRequest = (AuthorizationCodeRequest) o;
    return Objects.equals(this.requestType, authorizationCodeRequest.requestType) &&
        Objects.equals(this.clientId, authorizationCodeRequest.clientId) &&
        Objects.equals(this.scope, authorizationCodeRequest.scope) &&
        Objects.equals(this.accessToken, authorizationCodeRequest.accessToken) &&
        Objects.equals(this.grantType, authorizationCodeRequest.grantType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(requestType, clientId, scope, accessToken, grantType);
  }


  @Override
  public String toString() {

    String sb = "class AuthorizationCodeRequest {\n" +
        "    requestType: " + indent(requestType) + "\n" +
        "    clientId: " + indent(clientId) + "\n" +
        "    scope: " + indent(scope) + "\n" +
        "    accessToken: " + indent(accessToken) + "\n" +
        "    grantType: " + indent(grantType) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String indent(Object o) {
    // Example: "a\nb" becomes "a\n    b", lining the second line up under the field label.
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
  public void writeToParcel(Parcel out, int flags) {
    // The write order here must match the read order in the Parcel constructor. writeValue tags
    // each value with its type, null included, so null fields survive the round trip.
    out.writeValue(requestType);
    out.writeValue(clientId);
    out.writeValue(scope);
    out.writeValue(accessToken);
    out.writeValue(grantType);
  }

  public static final Creator<AuthorizationCodeRequest> CREATOR = new Creator<AuthorizationCodeRequest>() {
    public AuthorizationCodeRequest createFromParcel(Parcel in) {
      return new AuthorizationCodeRequest(in);
    }

    public AuthorizationCodeRequest[] newArray(int size) {
      return new AuthorizationCodeRequest[size];
    }
  };

  public AuthorizationCodeRequest(Parcel in) {
    // A null class loader is enough to read a String. A value of another type in this slot would
    // make the cast throw ClassCastException.
    this.requestType = (String) in.readValue(null);
    this.clientId = (String) in.readValue(null);
    this.scope = (String) in.readValue(null);
    this.accessToken = (String) in.readValue(null);
    this.grantType = (String) in.readValue(null);
  }
}
