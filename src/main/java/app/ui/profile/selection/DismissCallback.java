/*
 * Handles terms acceptance for the profile setup flow's terms step. It detaches itself from the
 * terms manager, then lets the owning step complete.
 */
package app.ui.profile.selection;

import app.flow.Step;
import app.legal.consent.TermsOfServiceManager;

public final class DismissCallback implements TermsOfServiceManager.TermsListener
{
    public final ProfileSetupFlow.TermsStep owner;

    @Override
    public final void onAccepted() {
        Step step = this.owner;
        // The static listener is cleared before completing, so the terms manager no longer holds
        // this callback once the step has moved on.
        TermsOfServiceManager.listener = null;
        step.complete();
    }

    public DismissCallback(ProfileSetupFlow.TermsStep owner) {
        this.owner = owner;
    }
}
