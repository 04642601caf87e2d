/*
 * Base class for one asynchronous step: the sequence sets its sequence field and calls start, and
 * complete hands control back once.
 */
package app.flow;

/**
 * One step of a {@link StepSequence}. The sequence starts it; the step calls {@link #complete()}
 * when it is done, and the sequence goes on with the next step.
 */
public abstract class Step {
    /**
     * The sequence running this step; null before it starts and after it completes.
     */
    StepSequence sequence;

    public abstract void start();

    /**
     * Tells the sequence that this step is done. A second call does nothing.
     */
    public void complete() {
        // The field is cleared before runNext, so a repeated or re-entrant call finds null and
        // does nothing.
        StepSequence running = sequence;
        sequence = null;
        if (running != null) {
            running.runNext();
        }
    }
}
