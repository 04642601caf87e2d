/*
 * Tracks the main TV screen for playback and makes changes through the activity's support fragment
 * manager. Pages are shown by replacing the content view and are tagged with their class name,
 * which show later uses to go back to them. currentPage follows what is visible after each change,
 * and setPlaying keeps the window awake while playback runs. When the activity is not a
 * FragmentActivity, every fragment step quietly does nothing.
 */
package app.playback.resume;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.infinitylink.tv.platform.R;

import app.client.connect.platform.tv.screen.ScreenConfig;
import app.epg.helpers.Refreshable;
import app.playback.ContentRequest;
import app.playback.screen.PlaybackScreenHolder;
import app.tv.playback.PlaybackFlow;
import app.tv.playback.PlaybackOptions;
import rx.Subscription;

/**
 * The main TV screen as playback sees it: the activity and the fragment playback runs in, the
 * page shown over playback, the fragments shown on top of it, and the page's refresh timer.
 */
public class PlaybackScreen implements PlaybackScreenHolder, ResumeScreen {
    public final Activity activity;
    public final Fragment fragment;
    public ScreenConfig config;
    /**
     * The page shown over playback, or null when only playback shows.
     */
    public Object currentPage;
    /**
     * The view that covers playback (the browse overlay), or null.
     */
    public View overlay;
    public boolean autoRefresh;
    public boolean playing;
    /**
     * Assigned from outside; stopRefreshTimer unsubscribes it and clears it.
     */
    public Subscription refreshSubscription;

    public PlaybackScreen(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Shows a fragment over the screen.
     *
     * @param addToBackStack whether back returns to what was shown before
     */
    public void showFragment(Fragment shown, boolean addToBackStack) {
        FragmentManager manager = fragmentManager();
        if (manager == null) {
            return;
        }
        // The tag and the back stack name are both the simple class name, so show(Class) can find
        // this entry by its class.
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(android.R.id.content, shown, shown.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(shown.getClass().getSimpleName());
        }
        // Commits even after the activity has saved its state, where a plain commit would throw;
        // such a change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        // Recorded at once, although the transaction itself runs later.
        currentPage = shown;
    }

    /**
     * Plays the requested content on this screen.
     *
     * @param fromStart whether to play it from its beginning
     */
    public void showPlayback(ContentRequest request, boolean fromStart) {
        // A fragment that does not implement ResumeCallback passes null as the callback.
        ResumeCallback callback = fragment instanceof ResumeCallback ? (ResumeCallback) fragment : null;
        if (fromStart) {
            PlaybackFlow.startPlaybackFromStart(request.content, this, callback);
        } else {
            PlaybackFlow.startPlaybackChecked(new PlaybackOptions(request.content), this, callback);
        }
    }

    /**
     * Closes what is shown over playback and goes back to the screen underneath.
     *
     * @param userInitiated whether the user asked to leave
     */
    public void exitPlayback(boolean userInitiated) {
        // The keep-screen-on flag is cleared even when nothing can be popped.
        setPlaying(false);
        FragmentManager manager = fragmentManager();
        // Pops only when there is an entry and state is not saved, since popBackStackImmediate
        // throws after state is saved.
        if (manager != null && manager.getBackStackEntryCount() > 0 && !manager.isStateSaved()) {
            // Synchronous, so the lookups below see the fragments left after the pop.
            manager.popBackStackImmediate();
            Fragment shown = manager.findFragmentById(android.R.id.content);
            // Falls back to the main content fragment when nothing fills the content view; that
            // lookup can also give null.
            currentPage = shown != null ? shown : manager.findFragmentById(R.id.main_content);
        }
    }

    public void dismiss(boolean userInitiated) {
        exitPlayback(userInitiated);
    }

    /**
     * Always counted as user-initiated.
     */
    public void close() {
        exitPlayback(true);
    }

    public void hideOverlay() {
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * While playing, the screen is kept on.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (activity != null && activity.getWindow() != null) {
            if (playing) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Reloads the page shown, when it can reload.
     */
    @Override
    public void refresh() {
        if (currentPage instanceof Refreshable) {
            ((Refreshable) currentPage).refresh();
        }
    }

    /**
     * Shows the page of the given class when it is on the back stack, by going back to it.
     */
    @Override
    public void show(Class<?> pageClass) {
        FragmentManager manager = fragmentManager();
        if (manager != null && !manager.isStateSaved()) {
            // With flag 0, the entries above the one named after the class are removed and that
            // entry stays; when no entry has that name, nothing is popped.
            manager.popBackStack(pageClass.getSimpleName(), 0);
        }
    }

    /**
     * Back to playback alone: no page, no timer, nothing shown on top.
     */
    public void resetScreen() {
        // The timer is stopped first, so no refresh fires after the page reference is cleared.
        stopRefreshTimer();
        currentPage = null;
        setPlaying(false);
        FragmentManager manager = fragmentManager();
        if (manager != null && !manager.isStateSaved()) {
            // A null name with the inclusive flag pops every back stack entry.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void stopRefreshTimer() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

    private FragmentManager fragmentManager() {
        // Null for any other kind of activity, and every caller checks for it.
        return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
    }
}
