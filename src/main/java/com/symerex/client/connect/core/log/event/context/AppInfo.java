/*
 * Holds the app's carrier and language as a context section, each written under its Gson key and
 * defaulting to "NA" until set.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

public class AppInfo extends CachedJsonObject {

    @SerializedName("operator")
    public String AppCarrier = "NA";

    @SerializedName("app_language")
    public String AppLanguage = "NA";

    /**
     * Instances are equal only when both carrier and language match, with null fields compared by
     * Objects.equals without throwing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppInfo that = (AppInfo) o;
        return Objects.equals(AppCarrier, that.AppCarrier) &&
                Objects.equals(AppLanguage, that.AppLanguage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(AppCarrier, AppLanguage);
    }
}
