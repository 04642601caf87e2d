package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

/**
 * Carries the custom-data context section as three strings serialized under Gson keys, each
 * defaulting to "NA". UpdateCustomDataEvent puts the instance held in the tracker's event context
 * into its payload.
 */
public class CustomData extends CachedJsonObject {

    @SerializedName("external_user_id")
    public String ExternalUserId = "NA";

    @SerializedName("view_data_share")
    public String AllowViewDataShare = "NA";

    @SerializedName("limit_ad_tracking")
    public String LimitAdTracking = "NA";

    /**
     * Compares all three fields in a different order from hashCode, but over the same set, so
     * equal objects still hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomData that = (CustomData) o;

        return Objects.equals(AllowViewDataShare, that.AllowViewDataShare) &&
                Objects.equals(ExternalUserId, that.ExternalUserId) &&
                Objects.equals(LimitAdTracking, that.LimitAdTracking);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ExternalUserId, AllowViewDataShare, LimitAdTracking);
    }
}
