/*
 * Logs a selected item position together with its row, then resets the row's pager and asks it to
 * load the page for that position; its argument types match CatchupRowPresenter's pageListener.
 */
package app.catchup;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.remotelog.EventTracker;

public final class ItemSelectedLogger implements rx.functions.Action2 {
    public static final ItemSelectedLogger INSTANCE = new ItemSelectedLogger();

    @Override
    public final void call(Object itemPosition, Object row) {
        Integer index = (Integer) itemPosition;
        ChannelRow channelRow = (ChannelRow) row;
        EventTracker eventTracker = EventTracker.getInstance();
        eventTracker.log(ChannelBrowseFragment.TAG, LogLevel.VERBOSE, "Item selected: item position {}, row {}", index, channelRow);
        channelRow.pager.reset();
        channelRow.pager.loadPage(index.intValue());
    }
}
