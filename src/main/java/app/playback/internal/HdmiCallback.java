/*
 * Logs every HDMI state change and, when the output is unplugged, posts a pause to the player's
 * main handler.
 */
package app.playback.internal;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener;
import com.symerex.client.connect.core.util.HDMIListener;

import app.remotelog.EventTracker;

/**
 * Pauses the player when its HDMI output is unplugged.
 */
public final class HdmiCallback implements HDMIListener.Callback {
    public final BasePlayer player;
    public final PlaybackHDMIListener listener;

    public HdmiCallback(BasePlayer player, PlaybackHDMIListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void onHdmiStateChanged(boolean connected) {
        EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.DEBUG, "HDMI connected: {}", connected);
        // Only the listener registered by this player controls it.
        if (!connected && player.hdmiListener == listener) {
            // The pause is posted, so it runs on the player's main thread whichever thread reports
            // the change; plugging back in does not resume playback.
            player.mainHandler.post(new PausePlaybackTask(player));
        }
    }
}
