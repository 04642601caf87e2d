/*
 * Adapts the Step lifecycle to start-up tasks. start() either finishes at once when isCompleted()
 * says so or hands over to execute(), which may work asynchronously.
 */
package app.startup;

import android.content.Context;

import app.flow.Step;

/**
 * A step of the app's start: run by a step sequence, it is skipped when already completed;
 * otherwise it executes and calls {@link #taskComplete()} when done.
 */
public abstract class BaseTask extends Step {
    public final Context context;

    public BaseTask(Context context) {
        this.context = context;
    }

    public abstract void execute();

    /**
     * Whether there is nothing left for the task to do.
     */
    public abstract boolean isCompleted();

    /**
     * Called once the task is done, executed or skipped.
     */
    public void onFinished() {
    }

    @Override
    public void start() {
        if (isCompleted()) {
            taskComplete();
        } else {
            execute();
        }
    }

    /**
     * Subclasses must call this when execute() is done, or the step never completes; onFinished
     * runs before complete().
     */
    public void taskComplete() {
        onFinished();
        complete();
    }
}
