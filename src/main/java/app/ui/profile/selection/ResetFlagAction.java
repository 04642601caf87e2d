/*
 * Clears the flow's running flag, letting a new setup sequence start.
 */
package app.ui.profile.selection;

import kotlin.jvm.functions.Function0;

public final class ResetFlagAction implements Function0 {
    public final ProfileSetupFlow flow;

    @Override
    public final Object invoke() {
        this.flow.running = false;
        return null;
    }

    public ResetFlagAction(ProfileSetupFlow flow) {
        this.flow = flow;
    }
}
