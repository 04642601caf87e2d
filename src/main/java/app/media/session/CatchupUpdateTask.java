/*
 * Checks whether the session's current program differs from the one the owner remembered and, if
 * so, tells the listener. When the change did not come from the user and the program has catchup
 * or start-over enabled, it schedules one delayed catchup fetch, with a random delay drawn from
 * the client configuration. Any pending fetch on the session is cancelled first, so at most one is
 * outstanding. Last of all it clears the owner's programEnded flag, which lets PositionUpdateTask
 * detect the next program end.
 */
package app.media.session;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.data.LiveCatchupDelayRange;
import com.symerex.client.rest.data.ProgramData;

import app.di.providers.AppComponentImpl;
import app.playback.policy.PlaybackItem;
import app.remotelog.EventTracker;

import rx.Completable;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public final class CatchupUpdateTask implements rx.functions.Action0 {

    public final PlaybackListenerBridge owner;
    /**
     * When true, the listener is still told about a program change, but no delayed catchup fetch
     * is scheduled.
     */
    public final boolean fromUserAction;

    public CatchupUpdateTask(PlaybackListenerBridge owner, boolean fromUserAction) {
        this.owner = owner;
        this.fromUserAction = fromUserAction;
    }

    @Override
    public final void call() {
        boolean isProgramChanged = false;

        if (owner.session != null && owner.session.item != null) {

            ProgramData current = owner.session.item.getProgramData();
            ProgramData old = owner.program;

            // With both programs known, a change means the ids differ; with no old program, any
            // current program counts as a change; with no current program, nothing has changed.
            isProgramChanged = old != null && current != null ? !old.id.equals(current.id) : current != null;
        }

        if (isProgramChanged) {

            PlaybackSession.PlaybackCallback listener = owner.listener;
            if (listener != null) {
                listener.onProgramUpdated();
            }

            if (!fromUserAction) {
                ProgramData programData = owner.session.item.getProgramData();
                // Only programs with catchup or start-over enabled get a fetch; others stop after
                // the listener call.
                boolean hasEpisodeInfo = programData != null && (programData.is_catchup_enabled || programData.is_startover_enabled);

                if (hasEpisodeInfo) {
                    EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
                    EventTracker.getInstance().log(PlaybackListenerBridge.TAG, level, "Program updated, schedule catchup update");
                    PlaybackSession session = owner.session;

                    /* Randomize the delay within the configured range. */
                    LiveCatchupDelayRange range = ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getClientConfig()
                            .getConfiguration("live_program_catchup_info_update_delay", LiveCatchupDelayRange.class);
                    // Picks a delay from start up to but not including end; a range with end equal
                    // to or below start gives a fixed delay of start.
                    int span = range.getEndSeconds() - range.getStartSeconds();
                    int nextInt = span > 0 ? new Random().nextInt(span) : 0;
                    // Example: start 10 and end 30 give a span of 20, nextInt returns 0 to 19, and
                    // the delay is 10 to 29 seconds; start 10 and end 10 give exactly 10.
                    int delaySeconds = range.getStartSeconds() + nextInt;
                    EventTracker.getInstance().log("MediaSession", level, "Delaying catchup fetching for " + delaySeconds + " seconds.");

                    PlaybackItem playbackItem = session.item;
                    rx.Subscription subscription = session.catchupSubscription;
                    // A fetch still waiting from an earlier program is cancelled, so two delayed
                    // fetches cannot both run for the same session.
                    if (subscription != null) {
                        subscription.unsubscribe();
                        session.catchupSubscription = null;
                    }
                    // The item is captured now, so the delayed CatchupUpdateAction works on this
                    // item even if the session's item changes during the wait; any error goes to
                    // CatchupErrorLogger.
                    session.catchupSubscription = Completable.complete().delay(delaySeconds, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                            .subscribe(new CatchupUpdateAction(session, playbackItem, session.catchupRequest, owner.context,
                                    CatchupRecordingUpdateAction.INSTANCE), CatchupErrorLogger.INSTANCE);
                }
            }
        }

        // Reset on every call, whether or not the program changed.
        owner.programEnded = false;
    }
}
