/*
 * Tracks the visible screen and the one before it for events. Both start as "NA", so their keys
 * are always serialized; equality and hash cover the two fields.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

/**
 * The screen shown now and the one shown before it; "NA" until set.
 */
public class ScreenViewInfo extends CachedJsonObject {

    @SerializedName("previous_screen_name")
    public String PreviousScreenName = "NA";

    @SerializedName("visible_screen")
    public String VisibleScreen = "NA";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScreenViewInfo that = (ScreenViewInfo) o;
        return Objects.equals(PreviousScreenName, that.PreviousScreenName) &&
                Objects.equals(VisibleScreen, that.VisibleScreen);
    }

    @Override
    public int hashCode() {
        return Objects.hash(PreviousScreenName, VisibleScreen);
    }
}
