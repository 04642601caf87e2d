/*
 * Holds a token response (type, access and refresh tokens, scope and an expiry count) as a
 * Gson-mapped, Parcelable value object. Gson maps the snake_case JSON keys onto the fields, and a
 * parcel carries the same five values in one fixed order. All five take part in equals, hashCode
 * and toString.
 */
package com.symerex.platform.identity.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Returned when request for tokens is processed successfully.")
public class Token implements Parcelable {
  @SerializedName("token_type")
  public String tokenType = "";

  @SerializedName("access_token")
  public String accessToken = "";

  @SerializedName("scope")
  public String scope = "";

  /**
   * expiresIn is a boxed Integer starting at 0. Being boxed, it can still be null, which equals,
   * hashCode and indent all accept.
   */
  @SerializedName("expires_in")
  public Integer expiresIn = 0;

  @SerializedName("refresh_token")
  public String refreshToken = "";

  public Token() {}

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Token.class != o.getClass()) {
      return false;
    }
    Token token = (Token) o;
    return Objects.equals(this.tokenType, token.tokenType) &&
        Objects.equals(this.accessToken, token.accessToken) &&
        Objects.equals(this.scope, token.scope) &&
        Objects.equals(this.expiresIn, token.expiresIn) &&
        Objects.equals(this.refreshToken, token.refreshToken);
  }

  @Override
  public int hashCode() {
    return Objects.hash(tokenType, accessToken, scope, expiresIn, refreshToken);
  }


  @Override
  public String toString() {

    // indent is applied to expiresIn as well, which relies on Integer.toString; a value of 3600
    // prints as "expiresIn: 3600".
    String sb = "class Token {\n" +
        "    tokenType: " + indent(tokenType) + "\n" +
        "    accessToken: " + indent(accessToken) + "\n" +
        "    scope: " + indent(scope) + "\n" +
        "    expiresIn: " + indent(expiresIn) + "\n" +
        "    refreshToken: " + indent(refreshToken) + "\n" +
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
    // Example: "a\nb" becomes "a\n    b"; a null value prints as the word null.
    return o.toString().replace("\n", "\n    ");
  }



  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeValue(tokenType);
    out.writeValue(accessToken);
    out.writeValue(scope);
    // writeValue stores the Integer with its own type tag, so the matching read in the constructor
    // yields an Integer for the cast.
    out.writeValue(expiresIn);
    out.writeValue(refreshToken);
  }

  public static final Creator<Token> CREATOR = new Creator<Token>() {
    public Token createFromParcel(Parcel in) {
      return new Token(in);
    }

    public Token[] newArray(int size) {
      return new Token[size];
    }
  };

  public Token(Parcel in) {
    this.tokenType = (String) in.readValue(null);
    this.accessToken = (String) in.readValue(null);
    this.scope = (String) in.readValue(null);
    // This cast matches the Integer written fourth in writeToParcel. Reading out of order would
    // hand a String to this cast and throw ClassCastException.
    this.expiresIn = (Integer) in.readValue(null);
    this.refreshToken = (String) in.readValue(null);
  }
}
