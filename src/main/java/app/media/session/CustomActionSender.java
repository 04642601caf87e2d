/*
 * Sends playback settings to the media session as named custom actions. Each one carries a single
 * boolean in a Bundle under its own key, and the receiver must read the same action name and key.
 * It also holds one static controller callback shared by all users.
 */
package app.media.session;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

/**
 * Custom action sender
 */
public class CustomActionSender {
    // shared controller callback
    public static MediaControllerCompat.Callback sharedCallback;

    public static void setMuteState(MediaControllerCompat controller, boolean muteState) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("muteState", muteState);

        controller.getTransportControls().sendCustomAction("muteCustomAction", bundle);
    }

    public static void setAutoResumeState(MediaControllerCompat controller, boolean autoResumeState) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("autoResumeState", autoResumeState);

        controller.getTransportControls().sendCustomAction("autoResumeCustomAction", bundle);
    }

    /**
     * Unlike the mute and auto-resume senders, this one accepts a null controller and then sends
     * nothing.
     */
    public static void setClosedCaptionState(MediaControllerCompat controller, boolean state) {
        if (controller == null) {
            return; // no controller available
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("ccState", state);

        controller.getTransportControls().sendCustomAction("ccCustomAction", bundle);
    }

    public final PlaybackSession session;

    public CustomActionSender(PlaybackSession session) {
        this.session = session;
    }
}
