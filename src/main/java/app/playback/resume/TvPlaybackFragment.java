/*
 * A fragment that ties the TV playback screen to the main media session. onAttach builds its
 * collaborators, and onCreateView adds a hidden spinner and a replay hint, then registers the
 * start-over resumer with the session's controller. onDestroyView undoes that registration. Each
 * onResume reloads the session's last-watched model and runs the resume dispatcher. A deep link
 * sets pendingFlowAction and plays its content until the next onPause clears the link. Links to
 * other content open their details page instead.
 */
package app.playback.resume;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.symerex.client.connect.core.ActivityLifeCycleActionHandler;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.tv.utils.TvSnackBar;

import java.util.List;

import app.client.connect.platform.core.policy.ResumePolicy;
import app.content.DetailsFragment;
import app.localization.LocalizedStrings;
import app.playback.NavigationHost;
import app.playback.control.PlaybackController;
import app.playback.info.PlaybackInfoModel;
import app.playback.policy.MediaSessionManager;
import app.playback.policy.PlaybackItem;
import app.playback.screen.PlaybackScreenHolder;
import app.remotelog.EventTracker;

/**
 * The main TV fragment: it resumes the last-watched content when it resumes, shows a loading
 * spinner while playback starts, plays deep links, and offers to start a live program over.
 */
public class TvPlaybackFragment extends Fragment implements ResumeCallback, VoiceCommandTarget {
    public static final String TAG = "PlaybackPresenter2";

    /**
     * What the playback info overlay shows; shared by every presenter.
     */
    public static PlaybackInfoModel playbackInfo = new PlaybackInfoModel();

    /**
     * The last-watched content and position.
     */
    public UserExperienceModel experience;
    /**
     * The same PlaybackScreen object as screenHolder; both are set together in onAttach and cast
     * back to PlaybackScreen where page methods are needed.
     */
    public PlaybackScreenHolder screen;
    public PlaybackScreenHolder screenHolder;
    public ResumeController resumeController;
    /**
     * Navigation of the hosting activity, when it offers it.
     */
    public NavigationHost guideApi;
    /**
     * Built with this fragment in onAttach and replaced on every attach.
     */
    public ActivityLifeCycleActionHandler lifecycleHandler;
    /**
     * The loader only forwards to showLoading, so callers holding it can show this presenter's
     * spinner.
     */
    public final Loader loader = new Loader();
    public LocalizedStrings strings;
    /**
     * The item playing, as the last play request set it.
     */
    public PlaybackItem playbackItem;
    /**
     * The deep link being played, which takes over from resuming.
     */
    public FlowAction pendingFlowAction;
    /**
     * Null until onCreateView runs, which is why showLoading and hideLoading check it.
     */
    public ProgressBar progressBar;
    /**
     * Built in onAttach with the app's login controller and started again on every onResume.
     */
    public VoiceCommandManager voiceCommandManager;
    /**
     * Looks up how the live program playing can be replayed, for the hint that offers it.
     */
    public StartOverResumer startOverResumer;

    /**
     * Shows the spinner of a presenter.
     */
    public static class Loader {
        /**
         * Calls showLoading, which does nothing while the view does not exist.
         */
        public void show(TvPlaybackFragment presenter) {
            presenter.showLoading();
        }
    }

    /**
     * Every field used later is built here, so the view callbacks and onResume assume onAttach has
     * already run.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        PlaybackScreen playbackScreen = new PlaybackScreen(requireActivity(), this);
        screen = playbackScreen;
        screenHolder = playbackScreen;
        experience = MediaSessionManager.getInstance().userExperience;
        // Stays null when the host activity is not a NavigationHost, so code using guideApi must
        // check for null.
        guideApi = context instanceof NavigationHost ? (NavigationHost) context : null;
        strings = LocalizedStrings.getInstance();
        // The resume controller shares the same screen holder and reports back to this fragment as
        // its ResumeCallback.
        resumeController = new ResumeController(screenHolder, this, new ResumePolicy());
        lifecycleHandler = new ActivityLifeCycleActionHandler(this);
        voiceCommandManager = new VoiceCommandManager(context, AppManager.appComponent.getLoginController());
        // The recordings are observed with the fragment as lifecycle owner, so the
        // QuotaDowngradeListener is only told while the fragment is active and is removed when it
        // is destroyed.
        new ViewModelProvider(this).get(RecordingViewModel.class).getRecordings().observe(this, new QuotaDowngradeListener(this));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        progressBar = new ProgressBar(inflater.getContext());
        // The spinner starts hidden and appears only when showLoading is called.
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TvSnackBar replayHint = new TvSnackBar(inflater.getContext());
        // The hint is focusable, so it can be reached and clicked with a remote's D-pad.
        replayHint.setFocusable(true);
        root.addView(replayHint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // the main session's controller tells when a new item plays
        MediaControllerCompat controller = MediaSessionManager.getInstance().mediaController;
        // A new resumer is made for each view, holding the activity, a controller wrapper, the
        // hint view and a SessionCallback back to this fragment.
        startOverResumer = new StartOverResumer(requireActivity(), new PlaybackController(controller), replayHint,
                new SessionCallback(this));
        // The controller is stored on the resumer so onDestroyView unregisters from the same
        // controller that was registered here, even if the session manager's controller changes in
        // between.
        startOverResumer.mediaController = controller;
        controller.registerCallback(startOverResumer.mediaCallback);
        return root;
    }

    @Override
    public void onDestroyView() {
        // This must pair with the registration in onCreateView; otherwise the controller keeps
        // calling the resumer of a destroyed view.
        startOverResumer.mediaController.unregisterCallback(startOverResumer.mediaCallback);
        // The subscription is null when no replay lookup has started.
        if (startOverResumer.subscription != null) {
            startOverResumer.subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // a profile picked at start hands the session manager a fresh model (ProfileSelectionOnStartLambda)
        experience = MediaSessionManager.getInstance().userExperience;
        // The dispatcher runs after the model is re-read, so it sees the profile's current
        // last-watched content.
        new ResumeDispatcher(this).invoke();
        voiceCommandManager.start(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // a deep link owns playback only while the screen stays in front
        pendingFlowAction = null;
    }

    /**
     * Does nothing before onCreateView has made the spinner; hideLoading works the same way.
     */
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the page shown.
     */
    public void reload() {
        ((PlaybackScreen) screen).refresh();
    }

    /**
     * Each call builds a new PlaybackResumeAction for this fragment and runs it.
     */
    public void startPlaybackFromResume() {
        new PlaybackResumeAction(this).call();
    }

    /**
     * Non-null only between handleDeepLink playing a link and the next onPause.
     */
    public FlowAction getPendingFlowAction() {
        return pendingFlowAction;
    }

    /**
     * Plays a deep link of the form ".../play/{channel id}": the channel is played, and resuming
     * leaves it alone. A link to other content ("/play/{vod|program|recording}/{id}", or
     * "/details/{ref type}/{id}") opens its details, which play a "/play" link.
     */
    public void handleDeepLink(Uri uri) {
        // Example: "/play/vod/42" gives ["play","vod","42"], which has three segments and "vod"
        // second, so it opens the details of "42" with type "vod"; "/play/live/7" skips this
        // branch.
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 3 && !"live".equals(segments.get(1))) {
            // the intent that brought the link, with its extras, when it did
            Intent intent = requireActivity().getIntent();
            // The activity's intent is passed on only when its data is this same URI, so its
            // extras go to the details page; otherwise a plain ACTION_VIEW intent for the URI is
            // used.
            intent = intent != null && uri.equals(intent.getData()) ? intent : new Intent(Intent.ACTION_VIEW, uri);
            // The user region comes from the profile manager at the moment the link is handled.
            DetailsFragment details = DetailsFragment.newInstance(segments.get(2), segments.get(1), null,
                    AppManager.appComponent.getProfileManager().getSortedUserRegion(), null);
            details.requireArguments().putParcelable(DetailsFragment.ARG_INTENT, intent);
            ((PlaybackScreen) screen).showFragment(details, true);
            return;
        }
        int play = segments.indexOf("play");
        // A link without "play", or with nothing after it, is only logged; pendingFlowAction is
        // left as it was.
        if (play < 0 || play + 1 >= segments.size()) {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.WARN, "unsupported deep link {}", uri);
            return;
        }
        // pendingFlowAction is set before playContent, so anything that reads getPendingFlowAction
        // during that call already sees the link.
        pendingFlowAction = new FlowAction("/play");
        // The last segment is played, not the one right after "play": "/play/7" plays "7", and
        // "/play/live/7" also plays "7".
        resumeController.playContent(segments.get(segments.size() - 1));
    }

}
