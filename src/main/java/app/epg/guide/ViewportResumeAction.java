/*
 * Tells the EpgManager to validate its batches, passing false.
 */
package app.epg.guide;

public final class ViewportResumeAction implements rx.functions.Action0 {

    public final EpgManager owner;

    public ViewportResumeAction(EpgManager owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        owner.validateBatches(false);
    }
}
