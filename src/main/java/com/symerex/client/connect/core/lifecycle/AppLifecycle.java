/*
 * Keeps foreground listeners and calls each of them, in registration order, when the app goes to
 * the background or the foreground.
 */
package com.symerex.client.connect.core.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.lifecycle.ForegroundListener;

/**
 * Tells its listeners when the app moves to the background or the foreground.
 */
public class AppLifecycle {
    /**
     * The list is copy-on-write, so listeners may add or remove themselves during a dispatch; that
     * dispatch still reaches the listeners present when it began.
     */
    public final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ForegroundListener listener) {
        // Adding the same listener twice keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public void dispatchBackground(boolean screenOn) {
        for (ForegroundListener listener : listeners) {
            listener.onBackground(screenOn);
        }
    }

    public void dispatchForeground(boolean screenOn, boolean keyguardHidden) {
        for (ForegroundListener listener : listeners) {
            listener.onForeground(screenOn, keyguardHidden);
        }
    }
}
