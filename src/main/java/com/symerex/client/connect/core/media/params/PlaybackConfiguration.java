package com.symerex.client.connect.core.media.params;

import android.os.Build;
import android.util.TimingLogger;

import app.AppModels;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration for playback.
 */
public class PlaybackConfiguration {

    public enum PreferredDecoder {
        HARDWARE,
        SOFTWARE
    }

    public boolean autoBitrateEnabled = true;
    public boolean bufferingIndicatorEnabled = true;
    public boolean startMuted;
    public boolean loopPlayback = false;
    public boolean verboseLogging = false;
    public boolean resumeEnabled = true;
    public boolean subtitlesEnabled = true;
    public String preferredCodec = null;
    public PreferredDecoder preferredDecoder = PreferredDecoder.HARDWARE;
    public boolean secureDecoderDisabled;
    public boolean lowLatencyMode;
    public boolean keepScreenOn;
    public boolean audioFocusEnabled = true;
    public boolean captionsEnabled = true;
    public boolean analyticsEnabled = true;
    public boolean adsEnabled = true;
    public boolean previewMode = false;
    /**
     * Engine playback and adaptive bitrate options by name, handed to the engine as they are.
     */
    public Map<String, String> playbackOptions = new HashMap<>();
    public Map<String, String> adaptiveOptions = new HashMap<>();

    public TimingLogger timingLogger;
    /**
     * Given to the player made for the playback (see the player's own fields of these names).
     */
    public boolean enabled = true;
    public boolean ended = false;
    /**
     * A recording played as catch-up is not checked for still being recorded (which would switch
     * it to the live channel).
     */
    public boolean skipOngoingCheck = false;
    /**
     * A playback that is not live resets the current request once it started.
     */
    public boolean resetOnNonLive = false;
    /**
     * The session publishes the title, description, duration and art of what plays.
     */
    public boolean updateMetadata = true;

    public PlaybackConfiguration() {
        // Decided once at construction from the current device model; later changes to the model
        // list do not affect this instance.
        secureDecoderDisabled = isSecureDecoderDisabled();
        lowLatencyMode = false;
        keepScreenOn = true;
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean isSecureDecoderDisabled() {
        // Retrieve all models for which secure decoding is disabled.
        JSONArray bannedModels = AppModels.getInstance().getJsonArray("disable_secure_decoder");

        // Check if the current device is one of these models.
        String currentModel = Build.MODEL;
        boolean disabled = false;
        // Model names match without regard to case; an empty list leaves secure decoding enabled.
        for (int i = 0; i < bannedModels.length(); i++) {
            String modelName = bannedModels.optString(i);
            // Calling equalsIgnoreCase on the device model means a non-string entry, read by
            // optString as an empty string, never matches.
            if (currentModel.equalsIgnoreCase(modelName)) {
                disabled = true;
                break;
            }
        }

        return disabled;
    }
}
