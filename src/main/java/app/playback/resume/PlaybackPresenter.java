/*
 * Coordinates the TV playback screen around login. A LoginListener reacts to sign-in and sign-out,
 * and runUiSequence queues consent and profile steps before playback resumes. Sign-out tears down
 * shared state: the emergency alert listener held in ChannelFlowManager, the vending periodic
 * refresher and this presenter's refreshSubscription. It then resets the screen and hands off to
 * the NavigationHost. The UI sequence runs its steps through a TaskQueue in a fixed order, and
 * ResumeSubscribeAction is registered as its on-empty action. Each consent step shows a fragment
 * and finishes when a static listener on its manager fires; because those listener fields are
 * static, a later assignment replaces an earlier one.
 */
package app.playback.resume;

import android.app.Activity;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.tv.profile.ProfileSelectionModel;
import com.symerex.client.vending.VendingManager;

import app.legal.consent.PersonalizedAdsManager;
import app.legal.consent.TermsOfServiceManager;
import app.legal.consent.ViewershipDataManager;
import app.remotelog.EventTracker;
import app.task.Task;
import app.task.TaskQueue;
import app.epg.helpers.AuthModeHelper;
import eas.alert.EasAlertListener;
import app.client.connect.platform.tv.fragments.ads.PersonalizedAdsFragment;
import app.client.connect.platform.tv.fragments.profile.ProfileSelectionFragment;
import app.tos.shortterms.ShortTermsFragment;
import app.viewership.optin.ViewershipOptInFragment;
import app.playback.NavigationHost;
import app.client.connect.platform.tv.profile.ProfileSelectionCallback;
import app.client.connect.platform.tv.profile.ProfileSelector;
import app.playback.screen.PlaybackScreenHolder;
import app.client.connect.platform.tv.screen.ScreenConfig;
import app.vending.refresh.PeriodicRefreshErrorHandler;
import app.vending.refresh.PeriodicRefreshHandler;
import app.vending.refresh.PeriodicRefresher;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class PlaybackPresenter
{

    public final ChannelFlowManager channelState;
    public final PlaybackDependencies profileRepository;
    public final PlaybackScreenHolder host;
    public final NavigationHost navigator;
    /**
     * Set when runUiSequence starts a sequence; while it is true, further calls log and return at
     * once.
     */
    public boolean sequenceRunning = false;
    public final LoginController loginController;
    public final ProfileSelector profileSelector;
    public final Activity activity;
    public final LoginListener loginListener = new LoginListener()
    {
        @Override
        public void onLoggedIn()
        {
            // After a login, an already selected profile is selected again with a null callback,
            // so no step waits on the result.
            if (profileSelector.model.isSelected())
            {
                profileSelector.selectProfile(null);
            }
        }

        @Override
        public void onLoggedOut()
        {
            EventTracker.getInstance().log("LoginStatusChangeController", EventConstants.LogLevel.DEBUG, "logged out");
            if (loginController.getSwitchingProfiles())
            {
                // do not respond to sign out callbacks when profiles are switching
                return;
            }

            // Undoes any earlier profile choice: the profile manager is cleared and marked
            // unselected, and the selection state becomes REQUIRES_SELECTION.
            ProfileSelectionModel selectionModel = profileSelector.model;
            selectionModel.getProfileManager().clear();
            selectionModel.setSelectionState(ProfileSelectionModel.ProfileSelectionState.REQUIRES_SELECTION);
            selectionModel.getProfileManager().setProfileSelected(false);
            UserExperienceModel userExperience = profileSelector.session.userExperience;
            if (userExperience != null)
            {
                userExperience.currentProgram = null;
            }
            // The alert listener is dismissed and detached from both channelState and its eas
            // holder; RefreshSequenceStep builds a fresh one when a later sequence runs with
            // diffUser set.
            EasAlertListener alertListener = channelState.alertListener;
            if (alertListener != null)
            {
                alertListener.dismiss();
            }
            channelState.alertListener = null;
            channelState.eas.easController = null;
            // Both refresh paths stop here: the vending periodic refresher, if one exists, and
            // this presenter's own refreshSubscription.
            PeriodicRefresher refresher = profileRepository.getVendingManager().periodicRefresher;
            if (refresher != null)
            {
                refresher.stopPeriodicRefresh();
            }
            cancelRefresh();
            ((PlaybackScreen) host).resetScreen();
            // The end reason is recorded as a user action with detail signed_out before navigation
            // hands over to sign-out handling.
            MediaStats mediaStats = EventTracker.getInstance().mediaStats;
            Enum endReason = MediaStats.EndReason.USER;
            mediaStats.VideoEndReason = endReason.toString();
            mediaStats.VideoEndReasonDetail = "signed_out";
            navigator.handleSignOut();
        }
    };

    public PlaybackPresenter(Activity activity,
                             PlaybackScreenHolder host,
                             NavigationHost navigator,
                             ProfileSelector profileSelector,
                             LoginController loginController,
                             ChannelFlowManager state,

                             PlaybackDependencies profileRepository)
    {

        this.activity = activity;
        this.channelState = state;
        this.profileRepository = profileRepository;
        this.host = host;
        this.navigator = navigator;
        this.loginController = loginController;
        this.profileSelector = profileSelector;
    }

    /**
     * Queues the terms, personalized-ads and viewership steps and, for a different user, profile
     * selection and the refresh step after them. A call made while sequenceRunning is set is
     * logged and dropped rather than queued, so its diffUser value is lost.
     */
    public final void runUiSequence(boolean diffUser)
    {
        if (sequenceRunning)
        {
            EventTracker.getInstance().log("LoginStatusChangeController", EventConstants.LogLevel.DEBUG,
                    "UI Sequence is already executing. So killing the new UI sequence");
            return;
        }

        sequenceRunning = true;

        // The config is read now, before any step runs, and handed to ResumeSubscribeAction for
        // when the queue empties.
        ScreenConfig config = ((PlaybackScreen) host).config;
        final TaskQueue sequence = new TaskQueue();
        sequence.enqueue(new ChannelStep());
        sequence.enqueue(new DialogStep());
        sequence.enqueue(new ExpiryStep());

        if (diffUser)
        {
            sequence.enqueue(new ProfileSelectionStep());
            sequence.enqueue(new RefreshSequenceStep());
        }

        sequence.setOnEmpty(new ResumeSubscribeAction(this, config));
        // The consent steps finish from their managers' listeners and RefreshSequenceStep finishes
        // directly; ProfileSelectionStep hands itself to ProfileStepCallback instead.
        sequence.runNextTask();
    }

    /**
     * A null field is ignored; the field is not cleared afterwards, so a later call unsubscribes
     * the same subscription again.
     */
    public final void cancelRefresh()
    {
        if (refreshSubscription != null)
        {
            refreshSubscription.unsubscribe();
        }
    }

    public Subscription refreshSubscription;

    /**
     * A step that goes on when its callback is invoked.
     */
    public interface Callback
    {
        void proceed();
    }

    /**
     * Terms step: it shows the short terms fragment with this step's TermsOfServiceManager as the
     * accept callback, and it is skipped when getNeedsAcceptance reports nothing to accept.
     */
    private class ChannelStep extends Task
    {

        final TermsOfServiceManager model = new TermsOfServiceManager();

        @Override
        public void start()
        {
            ShortTermsFragment authFragment = new ShortTermsFragment();
            // A method reference to this step's finish goes into a static field shared by every
            // instance, replacing any listener set before.
            TermsOfServiceManager.listener = this::finish;
            authFragment.acceptCallback = model;
            ((PlaybackScreen) host).showFragment(authFragment, true);

        }

        @Override
        public boolean shouldSkip()
        {
            return !model.getNeedsAcceptance();
        }
    }

    /**
     * Viewership opt-in step: it shows the opt-in fragment backed by this step's
     * ViewershipDataManager and is skipped when needsConsent is false.
     */
    private class ExpiryStep extends Task
    {
        final ViewershipDataManager model = new ViewershipDataManager();

        @Override
        public void start()
        {
            ViewershipOptInFragment authFragment = new ViewershipOptInFragment();
            // Accepting and declining both clear the static listener and then finish, so the
            // sequence goes on whatever the answer.
            ViewershipDataManager.listener = new ViewershipDataManager.ViewershipListener()
            {
                @Override
                public void onAccepted()
                {
                    ViewershipDataManager.listener = null;
                    finish();
                }

                @Override
                public void onDeclined()
                {
                    ViewershipDataManager.listener = null;
                    finish();
                }
            };
            authFragment.viewershipController = model;
            ((PlaybackScreen) host).showFragment(authFragment, true);
        }

        @Override
        public boolean shouldSkip()
        {
            return !model.needsConsent();
        }
    }

    /**
     * Personalized-ads consent step, built on the same pattern as ExpiryStep with
     * PersonalizedAdsManager and its own static listener; it runs second, between the terms and
     * viewership steps.
     */
    private class DialogStep extends Task
    {
        private PersonalizedAdsManager model = new PersonalizedAdsManager();

        @Override
        public void start()
        {
            PersonalizedAdsFragment authFragment = new PersonalizedAdsFragment();
            PersonalizedAdsManager.listener = new PersonalizedAdsManager.PersonalizedAdsListener()
            {
                @Override
                public void onAccepted()
                {
                    PersonalizedAdsManager.listener = null;
                    finish();
                }

                @Override
                public void onDeclined()
                {
                    PersonalizedAdsManager.listener = null;
                    finish();
                }
            };
            authFragment.adsModel = model;
            ((PlaybackScreen) host).showFragment(authFragment, true);
        }

        @Override
        public boolean shouldSkip()
        {
            return !model.needsConsent();
        }
    }

    class ProfileSelectionStep extends Task
    {

        @Override
        public boolean shouldSkip()
        {
            return false;
        }

        @Override
        public void start()
        {
            // A single ProfileStepCallback wraps this step and is passed on in either branch, to
            // ProfileSelectionCallback or to selectProfile.
            ProfileStepCallback callback = new ProfileStepCallback(this);
            // With no profile selected, the selection fragment is shown on the selector's own
            // screen holder, and only after that is the state set to SELECTION_IN_PROGRESS;
            // otherwise the existing profile is selected directly.
            if (!profileSelector.model.isSelected())
            {
                // present the profile selection screen
                ProfileSelectionFragment selectionFragment = new ProfileSelectionFragment();
                selectionFragment.listener = new ProfileSelectionCallback(profileSelector, callback);
                ((PlaybackScreen) profileSelector.screenHolder).showFragment(selectionFragment, true);
                profileSelector.model.setSelectionState(ProfileSelectionModel.ProfileSelectionState.SELECTION_IN_PROGRESS);
            }
            else
            {
                profileSelector.selectProfile(callback);
            }
        }
    }

    private class RefreshSequenceStep extends Task
    {

        @Override
        public boolean shouldSkip()
        {
            return false;
        }

        @Override
        public void start()
        {
            // Replaces the emergency alert listener: any old one is dismissed, then a new one is
            // built from channelState's context, views and profile manager and also installed as
            // eas.easController.
            EasAlertListener alertListener = channelState.alertListener;
            if (alertListener != null)
            {
                alertListener.dismiss();
            }
            channelState.alertListener = null;
            channelState.alertListener = new EasAlertListener(channelState.context, channelState.alertView,
                    channelState.linkView, channelState.profileManager);
            channelState.eas.easController = channelState.alertListener;
            // The fips_code extended property is passed to the new listener only when
            // CollectionUtils.hasText accepts it.
            String fipsCode = channelState.profileManager.getExtendedProperty("fips_code");
            if (CollectionUtils.hasText(fipsCode))
            {
                EasAlertListener alertHandler = channelState.alertListener;
                if (alertHandler != null)
                {
                    alertHandler.setFipsCode(fipsCode);
                }
            }

            // A JSONException leaves duration at 0, and a zero or negative duration starts no
            // periodic refresh.
            int duration = 0;
            try
            {
                duration = profileRepository.getClientConfig().getFeature("purchase_refresh_policy").getInt("duration");
            }
            catch (JSONException e)
            {
                // duration stays 0 when the policy can't be read
            }
            if (duration > 0)
            {
                VendingManager vendingManager = profileRepository.getVendingManager();
                VendingRefreshHandler onRefreshed = new VendingRefreshHandler<>(profileRepository);
                PeriodicRefresher refresher = vendingManager.periodicRefresher;
                // Without an existing refresher nothing is scheduled. Otherwise any running
                // refresh stops first, then an interval ticks every duration seconds on a new
                // thread, with its first tick one interval in: duration 300 ticks at 300 s, 600 s
                // and so on, each tick handled by PeriodicRefreshHandler with onRefreshed.
                if (refresher != null)
                {
                    refresher.stopPeriodicRefresh();
                    refresher.getLog().info("Periodic Refresher: Starting Periodic Refresh called with interval " + duration + " seconds");
                    long interval = duration;
                    refresher.setPeriodicSubscription(rx.Observable.interval(interval, interval, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                            .subscribe(new PeriodicRefreshHandler(refresher, onRefreshed), new PeriodicRefreshErrorHandler(refresher)));
                }
            }

            // The start page is shown only outside auth mode; either way the step then finishes
            // synchronously.
            if (!AuthModeHelper.isAuthModeActive())
            {
                navigator.showStartPage();
            }

            finish();
        }
    }

}
