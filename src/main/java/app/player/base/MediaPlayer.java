/*
 * The engine's basic playback controls: reading state, pausing, resuming, setting volume and
 * reading duration. Pause, resume and duration can throw MediaException.
 */
package app.player.base;

import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;

/**
 * Transport controls of an engine player.
 */
public interface MediaPlayer {
    PlayerState getState();

    void pause() throws MediaException;

    void resume() throws MediaException;

    void setVolume(float volume);

    /**
     * Duration of the loaded media in milliseconds, 0 while unknown.
     */
    long getDuration() throws MediaException;
}
