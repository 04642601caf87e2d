/*
 * Runs once the current playback is stopped. It marks the state holder STOPPED and, when the
 * previous state was RESTARTING_PLAYBACK, asks the session to restart playback with its timing
 * logger, resume flag and completion action.
 */
package app.media.session;

import android.util.TimingLogger;

import com.symerex.client.connect.core.media.session.State;

/**
 * Stop playback action
 * Will either restart playback after the stop or continue stopped
 */
public final class StopPlaybackAction implements rx.functions.Action0 {

    public final PlaybackSession session;
    public final TimingLogger timingLogger;
    public final boolean resume;
    public final rx.functions.Action0 onDone;

    public StopPlaybackAction(PlaybackSession session,
                       TimingLogger timingLogger,
                       boolean resume,
                       rx.functions.Action0 onDone) {

        this.session = session;
        this.timingLogger = timingLogger;
        this.resume = resume;
        this.onDone = onDone;
    }

    @Override
    public final void call() {
        PlaybackStateHolder stateHolder = this.session.stateHolder;
        // The previous state is read before setState overwrites it; read afterwards, the restart
        // check would always see STOPPED.
        State prevState = stateHolder.state;
        stateHolder.setState(State.STOPPED);

        // For any other previous state, onDone is not run by this action.
        if (prevState == State.RESTARTING_PLAYBACK) {
            // the restart happens once the playback is stopped
            this.session.restartPlayback(timingLogger, resume, onDone);
        }
    }
}
