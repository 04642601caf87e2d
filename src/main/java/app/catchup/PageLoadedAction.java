package app.catchup;

import java.util.List;

/**
 * Adds a loaded page to the end of the adapter and steps the pager's time cursor back twelve
 * hours.
 */
public final class PageLoadedAction implements rx.functions.Action1 {
    public final EpgPager pager;
    public final List loaded;

    @Override
    public final void call(Object contentDataList) {
        EpgPager pager = this.pager;
        List loaded = this.loaded;
        List contents = (List) contentDataList;
        // 43200 seconds is twelve hours, matching the window that ChannelProgramsLoader fetches.
        pager.lastRefreshTime -= 43200;
        pager.adapter.addAll(pager.getCount(), contents);
        ProgramRowAdapter.RowLoadListener listener = pager.listener;
        if (listener != null) {
            int pos = contents.size();
            ChannelBrowseFragment.RowListener rowLoadListener = (ChannelBrowseFragment.RowListener) listener;
            ChannelBrowseFragment channelBrowseFragment = rowLoadListener.fragment;
            // Scrolling is only needed when a click left a pending position and this page brought
            // items; the position is then cleared, so later pages leave the selection alone.
            if (!(channelBrowseFragment.pendingPosition == -1 || pos <= 0)) {
                int index = channelBrowseFragment.getSelectedIndex();
                rowLoadListener.fragment.handler.post(new ScrollToRowRunnable(rowLoadListener, index));
                rowLoadListener.fragment.handler.post(new ResetSelectionRunnable(rowLoadListener, index));
            }
        }
        // PageCompleteAction reads this list afterwards to decide whether to keep loading.
        loaded.addAll(contents);
    }

    public PageLoadedAction(EpgPager pager, List loaded) {
        this.pager = pager;
        this.loaded = loaded;
    }
}
