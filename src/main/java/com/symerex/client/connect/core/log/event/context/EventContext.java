/*
 * Groups the five context sections that events draw on, and offers setters that store a value only
 * when it passes CollectionUtils.isNotEmpty and store "NA" otherwise. The section fields are
 * public and can be replaced, so callers may also write their contents directly.
 */
package com.symerex.client.connect.core.log.event.context;

import app.playback.resume.CollectionUtils;
import app.epg.helpers.PreferenceStore;

public class EventContext {

  public AppInfo appInfo = new AppInfo();
  public DeviceInfo deviceInfo = new DeviceInfo();
  public LocationInfo locationInfo = new LocationInfo();
  public UserInfo userInfo = new UserInfo();
  public CustomData customData = new CustomData();

  public void setIpv6Exception(String exception) {
    userInfo.Ipv6Exception = CollectionUtils.isNotEmpty(exception) ? exception : "NA";
  }

  /**
   * The user id comes from the stored preference "current_logged_in_user_name" (default ""), not
   * from a parameter; when it is empty it becomes "NA", like the other three values.
   */
  public void setProfileInfo(String profileId, String profileName, String userAccountId) {
    String user =
        PreferenceStore.getInstance()
            .preferences.getString("current_logged_in_user_name", "");

    userInfo.UserID = CollectionUtils.isNotEmpty(user) ? user : "NA";
    userInfo.ProfileID = CollectionUtils.isNotEmpty(profileId) ? profileId : "NA";
    userInfo.ProfileName = CollectionUtils.isNotEmpty(profileName) ? profileName : "NA";
    userInfo.UserAccountID = CollectionUtils.isNotEmpty(userAccountId) ? userAccountId : "NA";
  }

  public void updateZipCode(String zipCode) {
    userInfo.Zipcode = CollectionUtils.isNotEmpty(zipCode) ? zipCode : "NA";
  }
}
