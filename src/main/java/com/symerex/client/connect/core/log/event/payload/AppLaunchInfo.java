/*
 * Records app launch details: a start time plus first-launch and launch-duration strings. The two
 * strings are serialized under Gson keys and start empty, while the start time starts null.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

public class AppLaunchInfo extends CachedJsonObject {

    public Long AppStartTime;

    @SerializedName("first_launch")
    public String FirstLaunch = "";

    @SerializedName("app_launch_duration")
    public String AppLaunchDurationSecs = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppLaunchInfo that = (AppLaunchInfo) o;

        return Objects.equals(FirstLaunch, that.FirstLaunch) &&
                Objects.equals(AppLaunchDurationSecs, that.AppLaunchDurationSecs) &&
                Objects.equals(AppStartTime, that.AppStartTime);

    }

    /**
     * Leaves out AppStartTime, which equals does compare; hashing only part of the compared fields
     * still gives equal objects equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(FirstLaunch, AppLaunchDurationSecs);
    }
}
