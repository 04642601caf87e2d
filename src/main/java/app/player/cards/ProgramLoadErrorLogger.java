/*
 * Shared, stateless error handler that logs a failed program lookup at ERROR level under the
 * channel card presenter's tag, passing the throwable as the message argument.
 */
package app.player.cards;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import rx.functions.Action1;

public final class ProgramLoadErrorLogger implements Action1 {
    public static final ProgramLoadErrorLogger INSTANCE = new ProgramLoadErrorLogger();

    public final void call(Object obj) {
        Throwable error = (Throwable) obj;
        String tag = ChannelCardPresenter.TAG;
        EventTracker.getInstance().log(ChannelCardPresenter.TAG, EventConstants.LogLevel.ERROR, "Error while getting program data from channel id: {}", new Object[]{error});
    }
}
