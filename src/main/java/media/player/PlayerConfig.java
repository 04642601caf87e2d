/*
 * Collects what an engine player is built with: three fixed constructor values plus mutable
 * options. The track, bitrate and buffer options are read once, when the player is constructed, so
 * later changes do not reach it. The decoder choice is read each time a decoder is chosen, and the
 * timeshift setting on each play. Both buffer options must be present for either to apply, and
 * their values are parsed as integers.
 */
package media.player;

import java.util.HashMap;
import java.util.Map;

import app.player.listener.PlayerSession;
import media.EngineSettings;
import media.audio.AudioTrack;
import okhttp3.OkHttpClient;

/**
 * Everything an engine player is built with: the app and device identity, the session callback,
 * the HTTP client all its requests go through, and the decoder, track and buffer choices.
 */
public class PlayerConfig {
    public final EngineSettings settings;
    public final PlayerSession.Callback callback;
    public final OkHttpClient httpClient;

    public boolean useHardwareDecoder = true;
    /**
     * Engine playback options by name ("min_buffer_ms", "max_buffer_ms").
     */
    public Map<String, String> playbackOptions = new HashMap<>();
    /**
     * Adaptive bitrate options by name ("max_video_bitrate").
     */
    public Map<String, String> adaptiveOptions = new HashMap<>();
    /**
     * Name of the decoder to prefer when hardware decoding is off.
     */
    public String softwareVideoDecoder;
    public AudioTrack preferredAudioTrack;
    public TimeshiftSettings timeshiftSettings;

    public PlayerConfig(EngineSettings settings, PlayerSession.Callback callback, OkHttpClient httpClient) {
        this.settings = settings;
        this.callback = callback;
        this.httpClient = httpClient;
    }
}
