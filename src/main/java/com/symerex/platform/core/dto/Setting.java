/*
 * Maps one setting's name and value by JSON key; a missing key leaves an empty string.
 */
package com.symerex.platform.core.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One server setting: its name and its value (base64 text).
 */
public class Setting {
  @SerializedName("name")
  public String name = "";

  @SerializedName("value")
  public String value = "";

  public Setting() {}
}
