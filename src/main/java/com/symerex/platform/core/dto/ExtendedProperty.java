/*
 * Maps a name/value pair by its JSON keys. Both start empty, so with Gson's no-argument
 * construction a missing key stays "".
 */
package com.symerex.platform.core.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A named extra value of a profile or account.
 */
public class ExtendedProperty {
  @SerializedName("name")
  public String name = "";

  @SerializedName("value")
  public String value = "";

  public ExtendedProperty() {}
}
