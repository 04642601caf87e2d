/*
 * Holds the media fields that EventPayload.Builder.mediaInfo copies into an event, under the JSON
 * keys in the annotations. Equality and hash cover all ten fields, so two instances with the same
 * values compare equal.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.remotelog.CachedJsonObject;

/**
 * What the analytics events say about the media playing: captions, SKU, quality, ads and audio.
 */
public class MediaInfo extends CachedJsonObject {
    @SerializedName("cc_enabled")
    public String CCEnabled;

    @SerializedName("cc_language")
    public String CCLanguage;

    @SerializedName("sku_id")
    public String SKUID;

    @SerializedName("media_quality")
    public String MediaQuality;

    @SerializedName("media_aspect_ratio")
    public String MediaAspectRatio;

    @SerializedName("media_quality_url")
    public String MediaQualityURL;

    /**
     * Booleans are primitives and never null, so unlike the strings they are always serialized,
     * false included.
     */
    @SerializedName("is_dai_channel")
    public boolean IsDaiChannel;

    @SerializedName("has_user_opted_dolby")
    public boolean HasUserOptedDolby;

    @SerializedName("is_dolby_enabled")
    public boolean IsDolbyEnabled;

    @SerializedName("zone_id")
    public String ZoneId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaInfo that = (MediaInfo) o;
        // Strings are compared through Objects.equals, so two nulls count as equal.
        return IsDaiChannel == that.IsDaiChannel && HasUserOptedDolby == that.HasUserOptedDolby
                && IsDolbyEnabled == that.IsDolbyEnabled && Objects.equals(CCEnabled, that.CCEnabled)
                && Objects.equals(CCLanguage, that.CCLanguage) && Objects.equals(SKUID, that.SKUID)
                && Objects.equals(MediaQuality, that.MediaQuality)
                && Objects.equals(MediaAspectRatio, that.MediaAspectRatio)
                && Objects.equals(MediaQualityURL, that.MediaQualityURL) && Objects.equals(ZoneId, that.ZoneId);
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, so equal instances hash alike.
        return Objects.hash(CCEnabled, CCLanguage, SKUID, MediaQuality, MediaAspectRatio, MediaQualityURL,
                IsDaiChannel, HasUserOptedDolby, IsDolbyEnabled, ZoneId);
    }
}
