/*
 * Ends a step of the login sequence: it holds the step's task and finishes it once a profile has
 * been picked.
 */
package app.playback.resume;

import app.task.Task;

/**
 * Finishes the profile step of the login sequence once a profile is selected.
 */
public class ProfileStepCallback {
    public final Task step;

    public ProfileStepCallback(Task step) {
        this.step = step;
    }

    /**
     * Calls finish on the held task; each call finishes the task again, so this should be called
     * once per selection.
     */
    public void onProfileSelected() {
        step.finish();
    }
}
