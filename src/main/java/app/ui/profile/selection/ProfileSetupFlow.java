/*
 * Feeds every sign-in into a subject that ProfileSelectionStarter listens to, including one
 * already in place when start() is called, and defines the three steps that starter runs. Each
 * step either completes at once when nothing is needed, or opens a screen and leaves completion to
 * a callback. start() and stop() pair up: stop() removes the login listener and both
 * subscriptions, so a later start() subscribes and registers afresh.
 */
package app.ui.profile.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.mobile.profile.ProfileActivity;

import app.flow.Step;
import app.legal.consent.TermsOfServiceManager;
import app.tos.shortterms.ShortTermsFragment;
import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * The setup after each sign-in: the terms of service, then onboarding, then the profile picker.
 * {@link ProfileSelectionStarter} runs the steps each time a sign-in is reported, one run at a
 * time.
 */
public class ProfileSetupFlow implements LoginListener {
    public final Context context;
    public final LoginController loginController;
    public final ProfileManager profileManager;
    public final TermsOfServiceManager termsManager;

    /**
     * Set while a run of the steps is under way.
     */
    public boolean running;

    /**
     * The picker step's wait for a selected profile; ended by {@link ProfileSelectedCallback}.
     */
    public Subscription subscription;

    /**
     * Sign-ins go through this subject rather than straight to the starter, so they reach it only
     * while triggerSubscription is live; before start() or after stop() they go nowhere.
     */
    private final PublishSubject<Boolean> signIns = PublishSubject.create();
    private Subscription triggerSubscription;

    public ProfileSetupFlow(Context context, LoginController loginController, ProfileManager profileManager,
                            TermsOfServiceManager termsManager) {
        this.context = context;
        this.loginController = loginController;
        this.profileManager = profileManager;
        this.termsManager = termsManager;
    }

    /**
     * Runs the setup at each sign-in from now on, and at once when a user is signed in already.
     */
    public void start() {
        // Keeps a repeated start() from subscribing the starter and registering the listener
        // twice; the status check below still runs on every call, so a repeated start() while
        // signed in pushes another sign-in.
        if (triggerSubscription == null) {
            triggerSubscription = signIns.subscribe(new ProfileSelectionStarter(this));
            loginController.registerListener(this);
        }
        // A sign-in that finished before the listener was registered never reaches onLoggedIn, so
        // the current status is pushed once by hand.
        if (loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            signIns.onNext(Boolean.TRUE);
        }
    }

    public void stop() {
        loginController.unregisterListener(this);
        if (triggerSubscription != null) {
            triggerSubscription.unsubscribe();
            triggerSubscription = null;
        }
        // Cancels a picker step still waiting for a selection, so its callback cannot complete the
        // step after the flow has stopped.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onLoggedIn() {
        signIns.onNext(Boolean.TRUE);
    }

    @Override
    public void onLoggedOut() {
    }

    /**
     * A step of this flow.
     */
    public abstract class ProfileSelectionStep extends Step {
        public final ProfileSetupFlow flow = ProfileSetupFlow.this;
    }

    /**
     * Shows the terms of service when the account has not accepted the current text; done once
     * they are accepted ({@link DismissCallback}).
     */
    public class TermsStep extends ProfileSelectionStep {
        @Override
        public void start() {
            Activity activity = AppManager.getActivity();
            // Without a FragmentActivity there is nowhere to add the terms fragment, so the step
            // completes instead of waiting forever.
            if (!termsManager.getNeedsAcceptance() || !(activity instanceof FragmentActivity)) {
                complete();
                return;
            }
            // The listener is a static field, so only the latest terms step hears the dismissal.
            TermsOfServiceManager.listener = new DismissCallback(this);
            ShortTermsFragment terms = new ShortTermsFragment();
            // Acceptance is reported to termsManager; the commit goes through even after the
            // activity's state was saved.
            terms.acceptCallback = termsManager;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, terms, ShortTermsFragment.class.getSimpleName())
                    .addToBackStack(ShortTermsFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The app has no onboarding pages, so this step is done at once.
     */
    public class OnboardingStep extends ProfileSelectionStep {
        @Override
        public void start() {
            complete();
        }
    }

    /**
     * Opens the profile picker when the user still has to pick one of several profiles; done once a
     * profile is selected ({@link ProfileSelectedCallback}).
     */
    public class ProfilePickerStep extends ProfileSelectionStep {
        @Override
        public void start() {
            if (!profileManager.isProfileSelectionNeeded()) {
                complete();
                return;
            }
            // The wait is set up before the picker opens, so a selection made right away is not
            // missed; filter and first let only the first selected status through, after which the
            // subscription ends on its own.
            subscription = profileManager.getProfileSelectionStatusObservable()
                    .filter(selected -> selected)
                    .first()
                    .subscribe(new ProfileSelectedCallback(this));
            Activity activity = AppManager.getActivity();
            // With a current activity, the picker is started for a result under
            // ProfileActivity.requestCode; otherwise it starts from the context, which Android
            // requires to carry FLAG_ACTIVITY_NEW_TASK outside an activity.
            if (activity != null) {
                activity.startActivityForResult(new Intent(activity, ProfileActivity.class), ProfileActivity.requestCode);
            } else {
                context.startActivity(new Intent(context, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
