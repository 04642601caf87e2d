/*
 * Tracks one stream session through three public fields: onStreamResuming binds the callback and
 * marks the session running and unpaused, onStreamPaused only sets the paused flag, and
 * stopSession clears all three.
 */
package com.symerex.client.connect.core.media.streammanager;

import app.playback.stream.StreamSessionCallback;

/**
 * Keeps the state of one stream session: which player it serves, whether it is running or paused,
 * and whether it has been stopped.
 */
public class StreamSessionManager {
    public StreamSessionCallback callback;
    public boolean active;
    public boolean paused;

    /**
     * The player is (re)starting the stream; the session runs for it from now on.
     */
    public void onStreamResuming(StreamSessionCallback callback) {
        this.callback = callback;
        this.active = true;
        this.paused = false;
    }

    public void onStreamPaused() {
        // Leaves active and callback unchanged, so a paused session still counts as active until
        // stopSession.
        paused = true;
    }

    /**
     * Ends the session; the player is no longer served.
     */
    public void stopSession() {
        active = false;
        paused = false;
        callback = null;
    }
}
