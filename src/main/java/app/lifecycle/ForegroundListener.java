/*
 * Receives app visibility changes: the screen state on going to the background, and the screen and
 * keyguard state on coming back.
 */
package app.lifecycle;

/**
 * Told when the app goes to the background or comes back to the foreground.
 */
public interface ForegroundListener {
    void onBackground(boolean screenOn);

    void onForeground(boolean screenOn, boolean keyguardHidden);
}
