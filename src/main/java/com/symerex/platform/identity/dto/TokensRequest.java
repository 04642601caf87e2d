/*
 * Carries the JSON body of an identity token request. SerializedName maps each field to its
 * snake_case key, and a caller fills only the fields its grant needs.
 */
package com.symerex.platform.identity.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a token request to the identity service: the grant, the refresh token and its
 * scope, and the external credential or assertion that goes with it.
 */
public class TokensRequest {

  /**
   * Every field starts null, and Gson leaves null fields out of the JSON unless serializeNulls is
   * on, so only the fields a caller fills are sent.
   */
  @SerializedName("grant_type")
  public String grantType = null;

  @SerializedName("refresh_token")
  public String refreshToken = null;

  @SerializedName("scope")
  public String scope = null;

  @SerializedName("billing_id")
  public String billingId = null;

  @SerializedName("ext_credential")
  public String extCredential = null;

  @SerializedName("ext_assertion")
  public String extAssertion = null;

  @SerializedName("ext_assertion_source")
  public String extAssertionSource = null;

  public TokensRequest() {}

  /**
   * Leaves the refresh token and the assertion out, so logs do not carry them.
   */
  @Override
  public String toString() {
    return "TokensRequest{grantType=" + grantType + ", scope=" + scope + ", billingId=" + billingId
        + ", extCredential=" + extCredential + ", extAssertionSource=" + extAssertionSource + "}";
  }
}
