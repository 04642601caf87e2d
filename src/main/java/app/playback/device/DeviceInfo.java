/*
 * Reads the device id once, when built, and serves it to the URL builder; latitude is a mutable
 * field that stays 0.0 until something sets it.
 */
package app.playback.device;

import android.content.Context;

import app.playback.resume.CollectionUtils;

/**
 * This device as the stream URLs name it: its Android id and, when known, its latitude.
 */
public class DeviceInfo implements DeviceInfoProvider {
    public final String deviceId;
    public double latitude;

    public DeviceInfo(Context context) {
        this.deviceId = CollectionUtils.getDeviceId(context);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }
}
