/*
 * Lets loading code hide a screen's progress indicator without knowing the screen's type.
 */
package app.playback.resume;

/**
 * A screen that shows a progress indicator while its data loads.
 */
public interface ProgressHost {
    void hideProgress();
}
