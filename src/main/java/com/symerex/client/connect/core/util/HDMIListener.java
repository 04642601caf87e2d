/*
 * Turns vendor and platform broadcasts into one hdmiConnected flag and reports each recognised
 * change to the shared static callback. onReceive reads the state from the action itself, from the
 * platform HDMI audio plug extra, or from a generic state extra, and ignores anything else.
 * Because callback is static, every instance reports to the same receiver, and clear on any
 * instance removes it for all of them.
 */
package com.symerex.client.connect.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Receives the HDMI and wireless-display broadcasts of the various vendors and keeps whether an
 * HDMI output is connected; each change is passed to the static {@link #callback}.
 */
public class HDMIListener extends BroadcastReceiver {
    /**
     * Told each time the connected state is updated.
     */
    public interface Callback {
        void onHdmiStateChanged(boolean connected);
    }

    public static Callback callback;

    public Context hostContext;
    public boolean hdmiConnected;
    public StateObserver stateObserver;

    public HDMIListener() {
        super();
    }

    /**
     * The application context of the host; receivers are registered and unregistered on it.
     */
    public Context getAppContext() {
        return hostContext.getApplicationContext();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("HDMI_CABLE_CONNECTED".equals(action)) {
            hdmiConnected = true;
        } else if ("HDMI_CABLE_DISCONNECTED".equals(action)) {
            hdmiConnected = false;
        } else if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(action)) {
            // The plug state extra is 1 when connected; a missing extra defaults to 0 and counts
            // as disconnected.
            hdmiConnected = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1;
        } else if (intent.hasExtra("state")) {
            Object state = intent.getExtras().get("state");
            // The state extra may be a Boolean or a number; any non-zero number means connected,
            // and any other type means disconnected.
            hdmiConnected = state instanceof Boolean ? (Boolean) state
                    : state instanceof Number && ((Number) state).intValue() != 0;
        } else {
            return;
        }
        onHdmiStateChanged();
    }

    public void onHdmiStateChanged() {
        // Copies the static field first so that a concurrent clear between the check and the call
        // cannot make it null.
        Callback current = callback;
        if (current != null) {
            current.onHdmiStateChanged(hdmiConnected);
        }
    }

    /**
     * Drops the host and the callback once the receiver is unregistered.
     */
    public void clear() {
        stateObserver = null;
        hostContext = null;
        callback = null;
    }

    /**
     * The context and handler state changes are observed with.
     */
    public class StateObserver {
        public final Context context;
        public final Handler handler;

        public StateObserver(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }
    }
}
