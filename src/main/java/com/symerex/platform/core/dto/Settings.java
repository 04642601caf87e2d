/*
 * Wraps setting_list; the list starts empty, so an answer without settings gives no entries.
 */
package com.symerex.platform.core.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of server settings.
 */
public class Settings {
  @SerializedName("setting_list")
  public List<Setting> settingList = new ArrayList<Setting>();

  public Settings() {}
}
