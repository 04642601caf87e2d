/*
 * Holds a profile's role names under system_roles and is Serializable. The list starts empty
 * rather than null.
 */
package com.symerex.platform.core.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The system roles granted to a profile.
 */
public class SystemRoleList implements Serializable {

  @SerializedName("system_roles")
  public List<String> systemRoles = new ArrayList<String>();

  public SystemRoleList() {}

  @Override
  public String toString() {
    // The list prints through ArrayList.toString, for example [admin, viewer].
    return "class SystemRoleList {\n    systemRoles: " + systemRoles + "\n}";
  }
}
