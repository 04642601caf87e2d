/*
 * Describes the device as string fields serialized under Gson keys for event context. Most default
 * to "NA", but screen size and ad id start empty, so until they are set the JSON shows "" for
 * those two rather than "NA". Equality and hashing cover all eight fields.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

public class DeviceInfo extends CachedJsonObject {

    @SerializedName("device_type")
    public String DeviceType = "NA";

    @SerializedName("device_manufacturer")
    public String DeviceMfg = "NA";

    /**
     * Empty default, unlike the "NA" used by most fields here.
     */
    @SerializedName("device_screen_size")
    public String DeviceScreenSize = "";

    @SerializedName("timezone")
    public String DeviceTimeZone = "NA";

    @SerializedName("network_type")
    public String DeviceNetworkType = "NA";

    @SerializedName("device_language")
    public String DeviceLanguage = "NA";

    @SerializedName("device_os")
    public String DeviceOS = "NA";

    @SerializedName("ad_id")
    public String DeviceAdId = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfo that = (DeviceInfo) o;
        return Objects.equals(DeviceType, that.DeviceType) &&
                Objects.equals(DeviceMfg, that.DeviceMfg) &&
                Objects.equals(DeviceScreenSize, that.DeviceScreenSize) &&
                Objects.equals(DeviceTimeZone, that.DeviceTimeZone) &&
                Objects.equals(DeviceNetworkType, that.DeviceNetworkType) &&
                Objects.equals(DeviceLanguage, that.DeviceLanguage) &&
                Objects.equals(DeviceOS, that.DeviceOS) &&
                Objects.equals(DeviceAdId, that.DeviceAdId);
    }

    /**
     * Hashes the same eight fields that equals compares, so devices that are equal produce the
     * same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                DeviceType,
                DeviceMfg,
                DeviceScreenSize,
                DeviceTimeZone,
                DeviceNetworkType,
                DeviceLanguage,
                DeviceOS,
                DeviceAdId);
    }
}
