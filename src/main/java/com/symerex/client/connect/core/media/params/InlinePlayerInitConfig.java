/*
 * Maps two Gson fields of the inline player config; a missing key leaves the flag false and the
 * decoder name null.
 */
package com.symerex.client.connect.core.media.params;

import com.google.gson.annotations.SerializedName;

/**
 * The "inlineplayer_config" entry of the client config: how inline (preview) players decode.
 */
public class InlinePlayerInitConfig {
    @SerializedName("disable_secure_video_path")
    public boolean disableSecureVideoPath;

    /**
     * Name of the decoder to prefer when hardware decoding is off.
     */
    @SerializedName("software_video_decoder")
    public String softwareVideoDecoder;

    /**
     * Returns the flag as Gson read it, false when the key was absent.
     */
    public boolean getDisableSecureVideoPath() {
        return disableSecureVideoPath;
    }
}
