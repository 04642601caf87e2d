/*
 * Each call publishes the media controller's playback state through the session's state holder and
 * keeps the position it returns. For live items only, it may auto-resume a paused session near the
 * channel's stored position, and it checks whether the program has ended. On a program end it
 * marks the owner, tells the listener and requests catchup with a CatchupUpdateTask, which clears
 * programEnded again.
 */
package app.media.session;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.rest.data.ProgramData;

import app.playback.internal.BasePlayer;
import app.remotelog.EventTracker;

public final class PositionUpdateTask implements rx.functions.Action0 {

    public final PlaybackListenerBridge owner;

    public PositionUpdateTask(PlaybackListenerBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {

        MediaControllerCompat controllerCompat = owner.controller;

        /* Update the playback state and get the playback position. */
        PlaybackStateCompat state = controllerCompat.getPlaybackState();
        // The returned value is compared below with the program duration in milliseconds.
        long duration = owner.session.stateHolder.updatePlaybackState(state.getState(), null, 0L, null);

        /* Skip if item is null. */
        if (owner.session.item == null) {
            // The state update above still runs when there is no item.
            return;
        }

        /* Only live items are handled. */
        if (owner.session.item.mediaType != MediaType.LIVE) {
            return;
        }

        ProgramData info = owner.session.item.getProgramData();

        // Auto-resume needs the setting on and either no catchup for the item or timeshift off.
        if (owner.session.settings.autoResume && (!owner.session.item.isCatchupAvailable() || !owner.session.stateHolder.isTimeshiftEnabled())) {
            boolean isLocationInsideProgram = owner.session.item.getProgramData() != null;
            // Example: a stored position of 5000 lets auto-resume happen only while media time is
            // at most 5120.
            long endOfLastChannelPosition = owner.session.positionStore.getPosition(owner.session.item.content.channel) + 120L;
            BasePlayer basePlayer = owner.session.player;
            boolean isPositionInRange = isLocationInsideProgram && basePlayer != null && basePlayer.getMediaTime() <= endOfLastChannelPosition;

            if (isPositionInRange && state.getState() == PlaybackStateCompat.STATE_PAUSED
                    && (owner.session.dataSource == null || !owner.session.dataSource.busy)) {
                EventTracker.getInstance().log(PlaybackListenerBridge.TAG, EventConstants.LogLevel.DEBUG, "auto-resuming");
                controllerCompat.getTransportControls().play();
            }
        }

        /* Have we reached end of program? */
        if (info != null && duration > info.duration * 1000L && !owner.programEnded) {
            owner.programEnded = true;
            owner.program = info;
            owner.listener.onProgramEnded();

            ContentData data = owner.session.item.content;
            // Counted as a user action when content or its channel is null, or when the item does
            // not match its own content channel.
            boolean isFromUserAction = !(data != null && data.channel != null && owner.session.item.matchesChannel(data.channel));
            owner.session.requestCatchup(owner.context, owner.session.catchupRequest, isFromUserAction, new CatchupUpdateTask(owner, isFromUserAction));
        }
    }
}
