/*
 * Hosts one guide row and its horizontal layout manager, which keeps the row's program cells
 * pinned to the guide's shared visible start time. align finds the first program still running at
 * that time and scrolls so the part of its cell before the visible start is hidden;
 * onLayoutChildren reapplies that placement after every layout. Focus changes are captured with
 * the direction of the last focus search and handed to a posted ProgramFocusRunnable instead of
 * scrolling the row.
 */
package app.epg.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.epg.EpgContentView;

/**
 * One row of the guide grid (layout epg_channel_row): the channel label and the channel's program
 * cells, scrolled so that the guide's visible start is at the left edge.
 */
public class ChannelRow extends LinearLayout {
    public EpgContentView contentView;

    public ChannelRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays out the program cells left to right. A focus change inside the row does not scroll the
     * row; instead ProgramFocusRunnable scrolls the whole guide by time and reports the focus.
     */
    public static class RowLayoutManager extends LinearLayoutManager {
        public final ChannelRow owner;
        public final RecyclerView programList;
        /** Set when the row's programs changed; the next layout aligns the row, as every layout does. */
        public boolean dataChanged;
        public View focusedView;
        /**
         * Direction of the last focus search, held until onRequestChildFocus passes it on; 0 when
         * none is pending.
         */
        int direction;
        /** The cell at the visible start and its left edge, as the last alignment placed them. */
        int anchorPosition = RecyclerView.NO_POSITION;
        int anchorLeft;

        public RowLayoutManager(ChannelRow owner, RecyclerView programList) {
            super(owner.getContext(), HORIZONTAL, false);
            this.owner = owner;
            this.programList = programList;
        }

        /** Scrolls the row so that the visible start of the guide is at its left edge. */
        public void align() {
            ProgramAdapter adapter = (ProgramAdapter) programList.getAdapter();
            if (adapter == null) {
                return;
            }
            // Shared viewport state of the content view, so every row aligns to the same time.
            ViewportState state = owner.contentView.viewportState;
            int position = 0;
            // Stops at the first program ending after the visible start, or at the last program
            // when all have ended, so position stays a valid index.
            while (position < adapter.programs.size() - 1 && adapter.programs.get(position).data.end_time <= state.visibleStart) {
                position++;
            }
            int offset = 0;
            // An empty adapter leaves position 0 and offset 0.
            if (position < adapter.programs.size()) {
                // Clamped to the timeline start because a cell is drawn from there; e.g.
                // visibleStart 1,000 with a cell start of 400 gives toPixels(600), while a cell
                // start of 200 and timeline start 300 gives toPixels(700).
                long cellStart = Math.max(adapter.programs.get(position).data.start_time, state.timelineStart);
                offset = state.toPixels(Math.max(0L, state.visibleStart - cellStart));
            }
            anchorPosition = position;
            // Stored negated so the cell's left edge sits offset pixels left of the padding, the
            // same offset scrollToPositionWithOffset gets.
            anchorLeft = -offset;
            scrollToPositionWithOffset(position, -offset);
        }

        @Override
        public View onInterceptFocusSearch(View focused, int direction) {
            // Returning null lets the default focus search go ahead; only the direction is
            // recorded.
            this.direction = direction;
            return null;
        }

        @Override
        public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            // Only cells holding a program are tracked and reported; other children take focus
            // without a guide scroll.
            if (holder instanceof ProgramAdapter.ProgramViewHolder && ((ProgramAdapter.ProgramViewHolder) holder).program != null) {
                focusedView = child;
                owner.contentView.post(new ProgramFocusRunnable(this, (ProgramAdapter.ProgramViewHolder) holder, direction));
            }
            // Cleared so a later focus change with no preceding focus search reports no direction.
            direction = 0;
            // Returning true tells RecyclerView the request is handled, so it does not scroll the
            // child into view itself.
            return true;
        }

        /**
         * Every layout draws the row from the visible start. A layout otherwise keeps the cells
         * where the last one left them, which may have been at another width (a measure that is
         * not exact lays the row out at its content's width) or before the row's programs
         * changed. The list closes a gap at its end, as there is while the programs after the
         * row's last loaded one are still coming; the cells are moved back to the visible start.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            align();
            super.onLayoutChildren(recycler, state);
            // When the anchor cell was not laid out, the children stay where the super layout put
            // them.
            View anchor = findViewByPosition(anchorPosition);
            if (anchor != null) {
                // Shifts all children by the gap between the anchor's actual left and the aligned
                // one; e.g. anchor at 40, padding 0 and anchorLeft -25 move every child by -65.
                offsetChildrenHorizontal(getPaddingLeft() + anchorLeft - getDecoratedLeft(anchor));
            }
        }
    }
}
