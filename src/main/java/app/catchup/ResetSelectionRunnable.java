/*
 * Posted right after ScrollToRowRunnable on the fragment's handler. It sets the found row's grid
 * selection to pendingPosition, then clears pendingPosition to -1 whether or not the row's view
 * holder was found.
 */
package app.catchup;

public final class ResetSelectionRunnable implements Runnable {
    public final ChannelBrowseFragment.RowListener rowListener;
    public final int position;

    @Override
    public final void run() {
        androidx.leanback.widget.ListRowPresenter.ViewHolder viewHolder = (CatchupRowPresenter.CatchupViewHolder) this.rowListener.fragment.findRowViewHolder(this.position);
        if (viewHolder != null) {
            viewHolder.getGridView().setSelectedPosition(this.rowListener.fragment.pendingPosition);
        }
        this.rowListener.fragment.pendingPosition = -1;
    }

    public ResetSelectionRunnable(ChannelBrowseFragment.RowListener rowListener, int position) {
        this.rowListener = rowListener;
        this.position = position;
    }
}
