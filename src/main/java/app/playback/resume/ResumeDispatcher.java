/*
 * Kotlin-callable function that builds a PlaybackStartAction with the app's player store and
 * either runs it at once or queues it on the fragment's lifecycle handler. The state check and the
 * queueing both happen while holding the handler's lock, so other code that locks the same handler
 * cannot run between them.
 */
package app.playback.resume;

import androidx.lifecycle.Lifecycle;

import kotlin.jvm.functions.Function0;

import app.config.ConfigResolver;
import app.di.providers.AppComponentImpl;
import app.PlayerStore;

import com.symerex.client.connect.core.ActivityLifeCycleActionHandler;
import com.symerex.client.connect.core.AppManager;

import java.util.Objects;

public final class ResumeDispatcher implements Function0 {
    public final TvPlaybackFragment fragment;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        TvPlaybackFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        PlayerStore state = ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getPlayerStore();
        PlaybackStartAction action = new PlaybackStartAction(fragment, state);
        Objects.requireNonNull(state);
        ConfigResolver.INSTANCE.resolve();
        ActivityLifeCycleActionHandler lifecycleHandler = fragment.lifecycleHandler;
        // With no lifecycle handler, the action is built but never run or queued.
        if (lifecycleHandler != null) {
            synchronized (lifecycleHandler) {
                boolean resumed;
                // compareTo >= 0 accepts RESUMED and any later state; RESUMED is the last
                // Lifecycle.State, so only RESUMED itself matches.
                if (((androidx.lifecycle.LifecycleRegistry) lifecycleHandler.lifecycle).getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                    resumed = true;
                } else {
                    resumed = false;
                }
                // run now while resumed, otherwise queue until the lifecycle resumes
                if (resumed) {
                    action.call();
                } else {
                    lifecycleHandler.pendingActions.add(action);
                }
            }
        }
        // Always returns null; callers get no result.
        return null;
    }

    public ResumeDispatcher(TvPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
