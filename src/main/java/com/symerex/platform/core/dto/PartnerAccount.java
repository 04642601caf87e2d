/*
 * Links a partner code to a partner account id and is Serializable so it can travel in bundles or
 * intents. Both fields start empty.
 */
package com.symerex.platform.core.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An account of a partner service linked to the operator account.
 */
public class PartnerAccount implements Serializable {

  @SerializedName("partner_code")
  public String partnerCode = "";

  @SerializedName("partner_account_id")
  public String partnerAccountId = "";

  public PartnerAccount() {}

  @Override
  public String toString() {
    // Prints one field per line, indented four spaces, in the same form as SystemRoleList.
    return "class PartnerAccount {\n    partnerCode: " + partnerCode + "\n    partnerAccountId: " + partnerAccountId + "\n}";
  }
}
