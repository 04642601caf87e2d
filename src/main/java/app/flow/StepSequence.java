/*
 * Runs queued steps in order, taking one from the queue each time the step before completes. A
 * step that completes inside start therefore runs the next step on the same stack.
 */
package app.flow;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function0;

/**
 * Runs its steps one after another, each once the one before has completed, then calls
 * {@link #onComplete}.
 */
public class StepSequence {
    private final ArrayDeque<Step> steps = new ArrayDeque<>();

    /**
     * Called once every step has completed; may be null.
     */
    public Function0<?> onComplete;

    public void add(Step step) {
        steps.add(step);
    }

    public void start() {
        runNext();
    }

    void runNext() {
        // poll gives null on an empty queue, which marks the end, so a sequence with no steps
        // calls onComplete at once from start.
        Step next = steps.poll();
        if (next == null) {
            if (onComplete != null) {
                onComplete.invoke();
            }
            return;
        }
        // Set before start, so a step that completes synchronously can already reach its sequence.
        next.sequence = this;
        next.start();
    }
}
