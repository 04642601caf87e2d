/*
 * Android audio device callback that mirrors HDMI audio output into the PlaybackHDMIListener. It
 * sets the connected flag and signals a change whenever an HDMI device is added or removed.
 */
package app.playback.internal;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener;

public class HdmiAudioDeviceCallback extends AudioDeviceCallback {

    public final PlaybackHDMIListener listener;

    public HdmiAudioDeviceCallback(PlaybackHDMIListener hdmiListener) {
        this.listener = hdmiListener;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        // The loop runs once per HDMI entry. Two HDMI devices in one batch therefore call
        // onHdmiStateChanged twice, and other device types are ignored.
        for (AudioDeviceInfo deviceInfo : addedDevices) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_HDMI) {
                listener.hdmiConnected = true;
                listener.onHdmiStateChanged();
            }
        }
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        for (AudioDeviceInfo deviceInfo : removedDevices) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_HDMI) {
                listener.hdmiConnected = false;
                listener.onHdmiStateChanged();
            }
        }
    }
}
