/*
 * Abstract base that holds the Android context and the app, platform and device values a player is
 * configured with. The constructor copies selected arguments into public fields, initializes
 * CollectionUtils with the context, reads Build hardware, device and manufacturer values, and then
 * queries the telephony service.
 */
package app.player.base;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.playback.resume.CollectionUtils;

/**
 * Contains context and device information.
 */
public abstract class PlayerConfig {

    public Context context;

    /**
     * Holds the appName argument.
     */
    public String appId;

    public String deviceModel;

    public String manufacturer;

    public String platform;

    /**
     * Holds the platformVersion argument, not appVersion.
     */
    public String version;

    public String region;

    /**
     * The context must be non-null, because the constructor passes it to CollectionUtils.init and
     * calls getSystemService on it.
     */
    public PlayerConfig(
            Context context,
            String appName,
            String appVersion,
                        String releaseDate,
                        String packageName,
            String deviceId,
            String region,
            String platform,
            String platformVersion,
            String deviceModel,
            String manufacturer) {
        this.context = context;
        this.appId = appName;
        this.region = region;
        this.version = platformVersion;
        this.platform = platform;
        this.deviceModel = deviceModel;
        this.manufacturer = manufacturer;
        // Runs after this.context is assigned, so init receives the given context.
        CollectionUtils.init(this.context);

        String hwName = Build.HARDWARE;
        String deviceName = Build.DEVICE;
        String buildManufacturer = Build.MANUFACTURER;
        //g35 specific workaround
        if (deviceName.equalsIgnoreCase("g35emmc")&&hwName.equalsIgnoreCase("amlogic")&&buildManufacturer.equalsIgnoreCase("EXAMPLEVENDOR")) {
        }

        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.getPhoneType();
    }
}
