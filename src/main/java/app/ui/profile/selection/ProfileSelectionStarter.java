/*
 * Starts the profile setup sequence of terms, onboarding and profile picker steps. The flow's
 * running flag keeps a second sequence from starting while one is active.
 */
package app.ui.profile.selection;

import app.flow.StepSequence;
import rx.functions.Action1;

public final class ProfileSelectionStarter implements Action1 {
    public final ProfileSetupFlow flow;

    @Override
    public final void call(Object obj) {
        ProfileSetupFlow flow = this.flow;
        Boolean value = (Boolean) obj;
        // only one run of the setup steps at a time
        if (!flow.running) {
            flow.running = true;
            StepSequence sequence = new StepSequence();
            sequence.add(flow.new TermsStep());
            sequence.add(flow.new OnboardingStep());
            sequence.add(flow.new ProfilePickerStep());
            // Clears the running flag when the sequence completes, so a later event can start the
            // sequence again.
            sequence.onComplete = new ResetFlagAction(flow);
            sequence.start();
        }
    }

    public ProfileSelectionStarter(ProfileSetupFlow flow) {
        this.flow = flow;
    }
}
