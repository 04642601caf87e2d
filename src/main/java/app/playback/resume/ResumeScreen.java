/*
 * Lets other code reload a screen or go back to a page type it showed earlier.
 */
package app.playback.resume;

/**
 * A screen that can reload its page and go back to a page it showed.
 */
public interface ResumeScreen {
    void refresh();

    void show(Class<?> pageClass);
}
