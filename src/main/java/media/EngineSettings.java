/*
 * Holds the app, device and server identity the engine is set up with, all fixed at construction;
 * getUserAgent is the only value derived from it.
 */
package media;

import android.content.Context;

/**
 * Identity of the app and device the engine plays for, and the server it plays from.
 */
public class EngineSettings {
    public final Context context;
    public final String carrier;
    public final String product;
    public final String build;
    public final String version;
    public final String platform;
    public final String deviceType;
    public final String deviceModel;
    public final String deviceId;
    public final String serialNumber;
    public final String clientId;
    public final String serverUrl;

    public EngineSettings(Context context, String carrier, String product, String build, String version,
                          String platform, String deviceType, String deviceModel, String deviceId,
                          String serialNumber, String clientId, String serverUrl) {
        this.context = context;
        this.carrier = carrier;
        this.product = product;
        this.build = build;
        this.version = version;
        this.platform = platform;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;
        this.clientId = clientId;
        this.serverUrl = serverUrl;
    }

    /**
     * The User-Agent the engine sends, e.g. "product/1.2 (android; SHIELD)".
     */
    public String getUserAgent() {
        // Uses only product, version, platform and deviceModel; a null field appears as the text
        // "null", e.g. a null deviceModel gives "product/1.2 (android; null)".
        return product + "/" + version + " (" + platform + "; " + deviceModel + ")";
    }
}
