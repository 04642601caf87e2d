/*
 * Runs when the profile-selected event arrives. It logs the value, drops the flow's subscription
 * so no further events arrive, then completes the profile selection step.
 */
package app.ui.profile.selection;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import rx.Subscription;
import rx.functions.Action1;

public final class ProfileSelectedCallback implements Action1 {
    public final ProfileSetupFlow.ProfileSelectionStep step;

    @Override
    public final void call(Object obj) {
        ProfileSetupFlow.ProfileSelectionStep step = this.step;
        Boolean profileSelected = (Boolean) obj;
        EventTracker logger = EventTracker.getInstance();
        String message = "Profile selected: " + profileSelected;
        logger.log("DevDebug", EventConstants.LogLevel.DEBUG, message);
        ProfileSetupFlow flow = step.flow;
        Subscription subscription = flow.subscription;
        // The null check lets a second call pass without error, and setting the field to null
        // marks the flow as having no active subscription.
        if (subscription != null) {
            subscription.unsubscribe();
            flow.subscription = null;
        }
        step.complete();
    }

    public ProfileSelectedCallback(ProfileSetupFlow.ProfileSelectionStep step) {
        this.step = step;
    }
}
