/*
 * Declares three navigation actions that take no arguments and return nothing.
 */
package app.playback;

/**
 * The navigation of the main screen, as playback and sign-in flows need it.
 */
public interface NavigationHost {
    void handleSignOut();

    void showStartPage();

    void openGuide();
}
