/*
 * Creates a FrameLayout as its view and starts the main media session into it, listening both for
 * end of media and for controller state changes. At end of media, a catch-up item on a
 * TvPlaybackFragment session continues into the next catch-up program, and any other item goes
 * through showPostRoll, which fetches the next episode and overlays a PostRollFragment. Controller
 * states drive a 15-second buffering timer, and playback errors reach the dialog through
 * ControllerCallback.showError. onDestroyView undoes onCreateView: it unregisters the callback,
 * cancels any pending timer and closes the session handle.
 */
package app.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;

import app.client.connect.main.core.ui.alert.AlertBase;
import app.media.postroll.PostRollEpisodeFetcher;
import app.media.session.PlaybackSession;
import app.media.session.MediaSessionManager.SessionHandle;
import app.playback.policy.MediaSessionManager;
import app.playback.policy.PlaybackItem;
import app.playback.policy.PlaybackPolicy;
import app.playback.postroll.PostRollListener;
import app.playback.postroll.PostRollViewModel;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.ui.postroll.PostRollFragment;
import app.ui.errordialog.ErrorAlert;
import app.ui.errordialog.ErrorDialogListener;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The fragment full-screen playback runs in: it stops playback, and shows playback errors with a
 * retry that replays the failed item from where it stopped.
 */
public class BackgroundPlaybackFragment extends Fragment {
    public static final int DEFAULT_STATE = 0;

    public PlaybackScreenHolder screenHolder;
    public ResumeCallback session;
    /**
     * Shown over the video when the content may not play here.
     */
    public ImageView restrictionImage;
    /**
     * The item that failed, replayed by a retry.
     */
    public PlaybackItem pendingPlaybackItem;
    /**
     * Milliseconds into the failed item, read from the controller's state when the error comes in;
     * it is left unchanged when no state is available, so it may still hold an earlier error's
     * position.
     */
    public long lastPositionMs;
    public AlertBase errorDialog;
    /**
     * The same instance is registered in onCreateView and unregistered in onDestroyView, so it
     * must not be replaced in between.
     */
    public final ControllerCallback controllerCallback = new ControllerCallback();
    /**
     * The app's main media session, playing into this fragment's view.
     */
    public SessionHandle sessionHandle;
    /**
     * Seconds the post-roll screen counts down before the next episode plays.
     */
    public static final int POST_ROLL_SECONDS = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The generated id matters because showPostRoll adds the post-roll fragment into the view
        // with this id.
        FrameLayout videoLayout = new FrameLayout(inflater.getContext());
        videoLayout.setId(View.generateViewId());
        // The session is started under the name "main" and renders into videoLayout; its handle is
        // closed in onDestroyView.
        sessionHandle = MediaSessionManager.getInstance().startSession(requireActivity(), videoLayout, "main", null);
        sessionHandle.getSession().callbacks.add(new PlaybackSession.PlaybackCallback() {
            @Override
            public void onEndOfMedia() {
                PlaybackItem item = getPlaybackItem();
                // a catch-up goes on into the program after it; anything else offers its next episode
                if (item != null && item.isCatchup && item.content != null && item.content.recording != null
                        && session instanceof TvPlaybackFragment && ((TvPlaybackFragment) session).playbackItem != null) {
                    // Continuing a catch-up needs both the item's recording and the
                    // TvPlaybackFragment's own playbackItem, whose content goes to
                    // NextProgramHandler; results are observed on the main thread, and failures go
                    // to CatchupErrorHandler.
                    RecordingUtils.INSTANCE.getNextCatchupProgram(item.content.recording)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NextProgramHandler(session, ((TvPlaybackFragment) session).playbackItem.content,
                                    screenHolder, item.content.recording), new CatchupErrorHandler(screenHolder, session));
                } else {
                    showPostRoll();
                }
            }
        });
        // Controller state changes of this session feed the buffering timer in controllerCallback.
        sessionHandle.getSession().mediaController.registerCallback(controllerCallback);
        return videoLayout;
    }

    /**
     * At the end of an episode, the post-roll screen counts down to the next one, which then
     * plays; nothing shows when there is no next episode.
     */
    public void showPostRoll() {
        PlaybackItem item = getPlaybackItem();
        // Returns early without fetching anything when no item or no content is playing.
        if (item == null || item.content == null) {
            return;
        }
        // NextEpisodeResolver sees each fetched episode before the subscriber does, and both run
        // on the main thread, where the fragment transactions below happen. Fetch errors are
        // swallowed by the empty error handler, so a failed lookup simply shows no post-roll.
        new PostRollEpisodeFetcher().fetchNextEpisode(item.content)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new NextEpisodeResolver(item)::call)
                .subscribe(next -> {
                    // The fragment may have been detached while the fetch ran; the isAdded check
                    // keeps the child fragment manager and getView calls below from running on a
                    // detached fragment.
                    if (next == null || !isAdded()) {
                        return;
                    }
                    PostRollFragment postRoll = new PostRollFragment();
                    // The view model gets the next episode and the POST_ROLL_SECONDS countdown.
                    postRoll.setViewModel(new PostRollViewModel(next, POST_ROLL_SECONDS));
                    postRoll.setTouchListener(new PostRollListener() {
                        @Override
                        public void onPlayNextEpisode(ContentData nextEpisode) {
                            // The post-roll removes itself before the next episode starts on a new
                            // PlaybackSession built from this fragment's screenHolder and session.
                            getChildFragmentManager().beginTransaction().remove(postRoll).commitAllowingStateLoss();
                            new PlaybackSession(screenHolder, session).play(nextEpisode);
                        }

                        @Override
                        public void onPostRollDismissed() {
                            getChildFragmentManager().beginTransaction().remove(postRoll).commitAllowingStateLoss();
                        }
                    });
                    // commitAllowingStateLoss lets the overlay be added even after the activity
                    // has saved its state, at the cost of the overlay not being restored with it.
                    getChildFragmentManager().beginTransaction().add(getView().getId(), postRoll, "PostRollFragment")
                            .commitAllowingStateLoss();
                }, error -> { });
    }

    @Override
    public void onDestroyView() {
        // Unregisters before feeding a null state, so no later controller state can start a new
        // timer; the null state counts as not buffering and cancels any pending timeout.
        sessionHandle.getSession().mediaController.unregisterCallback(controllerCallback);
        controllerCallback.onPlaybackStateChanged(null);
        // The session handle is closed last, after the callbacks have been detached.
        sessionHandle.close();
        super.onDestroyView();
    }

    /**
     * The item the main session plays.
     */
    public PlaybackItem getPlaybackItem() {
        // Reads the manager's current item on every call instead of keeping a field, so the result
        // follows whatever the main session plays at that moment.
        return MediaSessionManager.getInstance().getPlaybackSession();
    }

    public boolean isRestrictedOutOfHome(ContentData content) {
        // Restricted only when the user is out of home and the content may not play out of home;
        // in home, every item passes.
        return !PlaybackPolicy.isUserInHome() && !PlaybackPolicy.canPlayOutOfHome(content);
    }

    public void stopPlayback() {
        new StopPlaybackAction(this).call();
    }

    /**
     * Keeps the failed item and its position, then shows the error with retry and cancel.
     */
    public void onPlaybackError(String message, int code) {
        // The failed item is stored before the dialog shows, so the retry path has an item to
        // replay.
        pendingPlaybackItem = getPlaybackItem();
        MediaControllerCompat controller = MediaSessionManager.getInstance().mediaController;
        // A missing controller or a missing playback state leaves lastPositionMs as it was.
        PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
        if (state != null) {
            lastPositionMs = state.getPosition();
        }
        // For example, code 7 gives the title "Playback error 7"; the code is also passed to
        // showError as the request id, widened to long.
        String title = "Playback error " + code;
        controllerCallback.showError(code, message, title, new RetryCallback(controllerCallback, code, message, title));
    }

    public void onRetryStarted() {
        // Each retry start adds one to retryCount on controllerCallback.
        controllerCallback.retryCount++;
    }

    /**
     * Shows the error dialog of the fragment; buffering that lasts 15 seconds is such an error.
     */
    public class ControllerCallback extends MediaControllerCompat.Callback {
        /**
         * Explicit handle on the enclosing fragment, passed to the timeout action and used to
         * store and show the dialog.
         */
        public final BackgroundPlaybackFragment outer = BackgroundPlaybackFragment.this;
        public int retryCount;
        /**
         * Non-null only while a buffering timeout is pending; it also acts as the flag that keeps
         * a second timer from starting.
         */
        public Subscription bufferingTimeout;

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A null state counts as not buffering.
            boolean buffering = state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING;
            // At most one timer runs, so the 15 seconds count from the first buffering report and
            // repeated buffering states do not restart it; when it fires, BufferingTimeoutAction
            // gets the fragment, and timer errors are ignored.
            if (buffering && bufferingTimeout == null) {
                bufferingTimeout = Observable.timer(15, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(new BufferingTimeoutAction(outer), IgnoreErrorAction.INSTANCE);
            } else if (!buffering && bufferingTimeout != null) {
                bufferingTimeout.unsubscribe();
                bufferingTimeout = null;
            }
        }

        public void showError(long requestId, CharSequence message, String title, ErrorAlert.ErrorActionListener listener) {
            ErrorAlert.ErrorAlertBuilder builder = new ErrorAlert.ErrorAlertBuilder(title);
            // A null message stays null; any other CharSequence is converted to a String.
            builder.setMessage(message != null ? message.toString() : null);
            // Without a listener, the dialog gets no button click listener.
            if (listener != null) {
                builder.buttonClickListener = new ErrorDialogListener(listener);
            }
            // The new dialog replaces any earlier one kept on the fragment and is shown on the
            // fragment's current activity.
            outer.errorDialog = builder.build();
            outer.errorDialog.show(outer.getActivity());
        }
    }
}
