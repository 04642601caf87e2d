/*
 * Runs first of the two runnables that PageLoadedAction posts. It finds the row view holder at the
 * given index, then selects and smooth-scrolls its grid to pendingPosition, leaving that position
 * set for ResetSelectionRunnable.
 */
package app.catchup;

import androidx.leanback.widget.BaseGridView;

public final class ScrollToRowRunnable implements Runnable {
    public final ChannelBrowseFragment.RowListener rowListener;
    public final int position;

    @Override
    public final void run() {
        androidx.leanback.widget.ListRowPresenter.ViewHolder viewHolder = (CatchupRowPresenter.CatchupViewHolder) this.rowListener.fragment.findRowViewHolder(this.position);
        // findRowViewHolder can return null, and then nothing is scrolled.
        if (viewHolder != null) {
            BaseGridView baseGridView = viewHolder.getGridView();
            int pendingPosition = this.rowListener.fragment.pendingPosition;
            baseGridView.setSelectedPosition(pendingPosition, 1);
            viewHolder.getGridView().smoothScrollToPosition(this.rowListener.fragment.pendingPosition);
        }
    }

    public ScrollToRowRunnable(ChannelBrowseFragment.RowListener rowListener, int position) {
        this.rowListener = rowListener;
        this.position = position;
    }
}
