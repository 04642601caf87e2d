/*
 * Single-method source of the device id for the code that builds playback URLs.
 */
package app.playback.device;

/**
 * Gives the identity of this device to the playback URL builder.
 */
public interface DeviceInfoProvider {
    String getDeviceId();
}
