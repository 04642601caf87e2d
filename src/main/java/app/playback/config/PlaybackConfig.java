/*
 * Collects the identity the playback engine reports, once, at construction. App fields come from
 * the stored REST settings, device fields from the platform, and the server host from the
 * settings' base URL. Nothing is refreshed afterwards.
 */
package app.playback.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.MobiRestSettings;

import app.playback.resume.CollectionUtils;

/**
 * The app and device identity the engine plays for, and the host of the server it plays from.
 */
public class PlaybackConfig {
    public String carrier;
    public String product;
    public String version;
    public String platform;
    public String deviceType;
    public String deviceModel;
    public String deviceId;
    public String clientId;
    public String serverHost;

    /**
     * Reads the identity from the REST settings and the device.
     */
    public PlaybackConfig(Context context) {
        MobiRestSettings settings = MobiRestSettings.fromPreferences(context);
        carrier = settings.carrier;
        product = settings.product;
        version = settings.version;
        platform = "android";
        // The device type is stored as the text form of the value AppManager returns.
        deviceType = String.valueOf(AppManager.getDeviceType());
        deviceModel = Build.MODEL;
        deviceId = CollectionUtils.getDeviceId(context);
        clientId = context.getPackageName();
        // Only the host part of the base URL is kept; its scheme, port and path are dropped.
        serverHost = Uri.parse(settings.baseUrl).getHost();
    }
}
