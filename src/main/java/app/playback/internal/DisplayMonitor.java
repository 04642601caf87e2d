/*
 * Tracks whether any presentation display is attached and logs only when that changes. start takes
 * a first reading, and after that every display add, remove or change event re-reads the whole
 * list. externalDisplay keeps the last reading, so events that change nothing log nothing.
 */
package app.playback.internal;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

/**
 * Watches the displays the device shows on and logs when a presentation display (an external or
 * wireless screen) comes or goes.
 */
public final class DisplayMonitor implements DisplayManager.DisplayListener {
    public final DisplayManager displayManager;
    public boolean started;
    /**
     * It starts as false, so the first reading logs only if a presentation display is already
     * attached.
     */
    public boolean externalDisplay;

    public DisplayMonitor(Context context) {
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * Starts watching; further calls do nothing.
     */
    public void start() {
        // Without a display service, the monitor stays unstarted, so a later call may try again.
        if (started || displayManager == null) {
            return;
        }
        started = true;
        // Reading before registering sets the baseline that the first event is compared against.
        update();
        // Events are delivered through a main-looper handler, so update always runs on the main
        // thread.
        displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
    }

    public void update() {
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        boolean external = displays != null && displays.length > 0;
        if (external != externalDisplay) {
            externalDisplay = external;
            EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.DEBUG,
                    "external display connected: {}", external);
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        update();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        update();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        update();
    }
}
